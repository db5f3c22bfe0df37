/*
 * Checks which web screen each Navigator entry point starts and which extras it adds, by reading
 * the intents recorded for a plain Robolectric host activity. Every intent must carry PAGE as its
 * "url" extra. The second test turns on Robolectric's activity resolution, so openAppByUrl
 * succeeds only after an app has been registered for the deep link.
 */
package com.calneza.core.web.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calneza.bss.nativeh5.view.activity.CommonWebActivity;
import com.calneza.bss.nativeh5.view.activity.NotTitleLandscapeWebActivity;
import com.calneza.bss.nativeh5.view.activity.NotTitleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * Every intent Navigator starts is checked to carry this value as its "url" extra.
     */
    private static final String PAGE = "https://style.gameapp.example/h5/invite.html";

    /**
     * JUnit creates the test class anew for each test, so each test gets a fresh host with an
     * empty list of started intents.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent started(Class<?> screen) {
        // getNextStartedActivity takes the oldest intent not yet read, so consecutive calls check
        // the starts in the order they happened.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));
        return intent;
    }

    @Test
    public void theNavBarAndLandscapeFlagsChooseTheScreenAndTheOthersGoInExtras() {
        // With the nav bar, the screen is CommonWebActivity, and one of the two true flags shows
        // up as an ANIM extra of true.
        Navigator.openWithNavBar(host, PAGE, true, true);
        Intent titled = started(CommonWebActivity.class);
        assertTrue(titled.getBooleanExtra("ANIM", false));

        // With every flag off, the screen is NotTitleWebActivity, ANIM is false and the hide-close
        // extra is left out altogether.
        Navigator.openWithoutNavBar(host, PAGE, false, false, false);
        Intent plain = started(NotTitleWebActivity.class);
        assertFalse(plain.getBooleanExtra("ANIM", true));
        assertFalse(plain.hasExtra("H5_KEY_HIDE_CLOSE_BUTTON"));

        // Turning on the last two flags picks the landscape screen and adds the hide-close extra.
        Navigator.openWithoutNavBar(host, PAGE, false, true, true);
        assertTrue(started(NotTitleLandscapeWebActivity.class).getBooleanExtra("H5_KEY_HIDE_CLOSE_BUTTON", false));

        Navigator.openInternal(host, PAGE, false);
        started(NotTitleWebActivity.class);
        Navigator.openUrlPlain(host, PAGE);
        started(NotTitleWebActivity.class);
        Navigator.open(host, PAGE);
        started(CommonWebActivity.class);
    }

    @Test
    public void aDeepLinkCountsAsOpenedOnlyWhenAnAppTakesIt() {
        String link = "weixin://dl/scan";
        // With checking on, starting an intent that nothing resolves fails instead of being
        // recorded, which is the case openAppByUrl must report as false.
        shadowOf(host.getApplication()).checkActivities(true);
        try {
            assertFalse(Navigator.openAppByUrl(host, link));

            ResolveInfo weChat = new ResolveInfo();
            weChat.activityInfo = new ActivityInfo();
            weChat.activityInfo.packageName = "com.tencent.mm";
            weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
            // A ResolveInfo registered for exactly this VIEW intent makes the link resolvable, so
            // the same call now succeeds.
            shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), weChat);

            assertTrue(Navigator.openAppByUrl(host, link));
            // The started intent carries the link itself as its data.
            assertEquals(Uri.parse(link), shadowOf(host).getNextStartedActivity().getData());
        } finally {
            shadowOf(host.getApplication()).checkActivities(false);
        }
    }
}

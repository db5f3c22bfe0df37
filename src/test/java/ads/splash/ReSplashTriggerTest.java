/*
 * Drives ReSplashTrigger.lifecycleCallback by hand, calling onAppBackground and then
 * onAppForeground, and uses Robolectric's shadow to see which screen, if any, the foreground
 * activity starts. A plain return starts ReSplashSdActivity, while an excluded screen, a fresh
 * login or a showing feed ad start nothing.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.ads.bridge.FeedAdController;

import com.calneza.business.prefs.SharedPrefs;
import com.calneza.init.InitGuard;
import com.xinmeng.shadow.branch.splash.activity.ReSplashSdActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot-start splash trigger, as AppForegroundTracker calls its listener (AppInitializer adds
 * ReSplashTrigger.lifecycleCallback) when the app goes to the background and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReSplashTriggerTest {

    /** An excluded screen: the trigger matches the simple class name. */
    public static class LoginActivity extends Activity {
    }

    /**
     * Puts the conditions these tests touch into their allowing state. A rule with number 1 lets
     * the first check pass, the cleared counters leave no recent exposure, and no login time,
     * showing feed ad or skipped foreground is pending.
     */
    @Before
    public void allowTheSplash() throws Exception {
        ExposureManager.saveRule(new JSONObject().put("type", "open").put("number", 1).put("cap", 5).put("interval", 10));
        SharedPrefs.remove2("key_adv_splash_real_time_num");
        SharedPrefs.remove2("key_adv_splash_valid_time_num");
        SharedPrefs.remove2("loginAtFinishTime");
        FeedAdController.setShowing(false);
        InitGuard.skipNextForeground = false;
    }

    /**
     * The third test leaves the feed-ad flag and the login time set, and clearing them here keeps
     * them from blocking the next test.
     */
    @After
    public void tearDown() {
        FeedAdController.setShowing(false);
        SharedPrefs.remove2("loginAtFinishTime");
    }

    @Test
    public void aReturnFromTheBackgroundStartsTheReSplashScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        ReSplashTrigger.lifecycleCallback.onAppBackground(game);
        ReSplashTrigger.lifecycleCallback.onAppForeground(game);

        // getNextStartedActivity returns the intent the foreground activity started, which here is
        // the hot-start splash.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ReSplashSdActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aReturnThroughAnExcludedScreenStartsNothing() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ReSplashTrigger.lifecycleCallback.onAppBackground(game);
        ReSplashTrigger.lifecycleCallback.onAppForeground(login);

        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFreshLoginOrAShowingFeedAdStartsNothing() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ReSplashTrigger.lifecycleCallback.onAppBackground(game);

        // A login that finished just now suppresses the splash for this return.
        SharedPrefs.putLong2("loginAtFinishTime", System.currentTimeMillis());
        ReSplashTrigger.lifecycleCallback.onAppForeground(game);
        assertNull(shadowOf(game).getNextStartedActivity());

        SharedPrefs.remove2("loginAtFinishTime");
        // With the login time removed, a showing feed ad on its own must also suppress the splash.
        FeedAdController.setShowing(true);
        ReSplashTrigger.lifecycleCallback.onAppForeground(game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}

/*
 * Robolectric tests that open an H5 page through Navigator from a bare host activity, then build
 * whichever screen the resulting intent names and check what it loaded and shows. Each test calls
 * a Navigator method, and started() takes the host's next recorded start, asserts its target
 * class, and builds, resumes and records that screen so closeScreens can tear it down. The WebView
 * is taken as the first child of the webViewContainer view. The tests call its client's callbacks
 * by hand to simulate page finish, load errors and link taps, and post integers on the singleton
 * EventBus to reload and close the screen.
 */
package com.calneza.bss.nativeh5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import com.calneza.business.core.event.EventBus;
import com.calneza.core.web.bridge.PageListener;
import com.calneza.core.web.route.Navigator;
import com.hnmp.snakeol.mi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Every test opens this one address, so getLastLoadedUrl can be compared with it directly.
     */
    private static final String PAGE = "https://style.gameapp.example/h5/activity.html?id=7";

    /**
     * Built and resumed when the test instance is made; it is only the context Navigator starts
     * screens from, and its shadow records those starts.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every screen built in a test, kept so closeScreens can destroy it afterwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** What Navigator started from the host, then that screen created and resumed. */
    private <T extends Activity> T started(Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so successive started() calls see
        // Navigator's starts in order; if nothing was started it returns null and the next line
        // throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the very intent Navigator made means the screen sees exactly the extras
        // Navigator set.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        screens.add(controller);
        // Runs the tasks the screen posted to the main looper during setup, before the test
        // inspects the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Destroyed screens leave the event bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            // Without this, screens from one test would still hear the singleton EventBus in later
            // tests run in the same process.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Relies on the WebView being the container's first child; the cast fails if anything else
     * comes first.
     */
    private static WebView webViewOf(Activity screen) {
        return (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void aPageOpenedThroughNavigatorLoadsInTheScreenItsFlagsChoose() throws Exception {
        // Each started() consumes one intent, so these three opens must be checked in the same
        // order they are made.
        Navigator.openWebPage(host, PAGE, false);
        CommonWebActivity titled = started(CommonWebActivity.class);
        assertEquals(PAGE, shadowOf(webViewOf(titled)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, titled.findViewById(R.id.titleBar).getVisibility());

        Navigator.openWebPageWithoutNav(host, PAGE, false);
        NotTitleWebActivity plain = started(NotTitleWebActivity.class);
        assertEquals(PAGE, shadowOf(webViewOf(plain)).getLastLoadedUrl());
        // The untitled screen has no titleBar view at all, not merely a hidden one, so
        // findViewById returns null.
        assertNull(plain.findViewById(R.id.titleBar));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.iv_close).getVisibility());

        // With this call's two further true flags Navigator picks the landscape untitled screen,
        // whose close button is gone.
        Navigator.openWithoutNavBar(host, PAGE, false, true, true);
        NotTitleLandscapeWebActivity landscape = started(NotTitleLandscapeWebActivity.class);
        assertEquals(PAGE, shadowOf(webViewOf(landscape)).getLastLoadedUrl());
        assertEquals(View.GONE, landscape.findViewById(R.id.iv_close).getVisibility());
        // The orientation is read from the manifest entry through PackageManager, not from the
        // running activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                landscape.getPackageManager().getActivityInfo(landscape.getComponentName(), 0).screenOrientation);
    }

    @Test
    public void aLoadErrorShowsTheRetryPageAndATapLoadsThePageAgain() {
        Navigator.openWebPage(host, PAGE, false);
        CommonWebActivity screen = started(CommonWebActivity.class);
        WebView webView = webViewOf(screen);
        View retry = screen.findViewById(R.id.error_layout);
        assertEquals(View.GONE, retry.getVisibility());

        // Calling the client's error callback directly simulates a failed load without any
        // network; the code and text are only passed through.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);

        assertEquals(View.VISIBLE, retry.getVisibility());
        // After the error the last load is an empty address, so the next assertion can tell the
        // retry's load apart from the first one.
        assertEquals("", shadowOf(webView).getLastLoadedUrl());

        retry.performClick();

        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void event12ReloadsThePageAndEvent6ClosesIt() {
        Navigator.openWebPageWithoutNav(host, PAGE, false);
        NotTitleWebActivity screen = started(NotTitleWebActivity.class);
        WebView webView = webViewOf(screen);

        // The assertion right after the post shows the reload happens within post itself, without
        // idling the looper.
        EventBus.getInstance().post(12);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(screen.isFinishing());

        EventBus.getInstance().post(6);
        assertTrue(screen.isFinishing());
    }

    /** A page screen that follows its pages through the page listener it supplies. */
    public static class FollowedPage extends NotTitleWebActivity {
        /**
         * Filled by the listener's onPageFinished; the test reads it right after calling the
         * client by hand.
         */
        final List<String> finished = new ArrayList<>();

        /**
         * The base screen asks for this listener and its WebViewClient forwards to it, as the test
         * shows for onPageFinished and shouldOverrideUrlLoading.
         */
        @Override
        protected PageListener createPageCallback() {
            return new PageListener() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                public void onPageFinished(WebView view, String url) {
                    finished.add(url);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                // Returning true claims every link, so the WebView does not load it; the test
                // checks the screen's client passes this answer back.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            };
        }
    }

    @Test
    public void aScreensOwnPageListenerHearsThePageFinishAndTakesItsLinks() {
        Navigator.openWebPageWithoutNav(host, PAGE, false);
        // The intent Navigator built is retargeted to the subclass, keeping its extras, because
        // Navigator itself starts NotTitleWebActivity.
        Intent intent = shadowOf(host).getNextStartedActivity().setClass(host, FollowedPage.class);
        // Unlike started(), the main looper is not idled here; the test drives the client by hand
        // instead of waiting for a real load.
        ActivityController<FollowedPage> controller = Robolectric.buildActivity(FollowedPage.class, intent).setup();
        screens.add(controller);
        WebView webView = webViewOf(controller.get());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageFinished(webView, PAGE);

        assertEquals(List.of(PAGE), controller.get().finished);
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://style.gameapp.example/h5/other.html"));
    }
}

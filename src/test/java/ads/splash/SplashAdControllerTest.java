/*
 * Runs SplashAdController on a plain Robolectric activity and records its listener callbacks in
 * order, with MMAdStandIn supplying the ad. Mode 0 asks the exposure rule first. If the rule
 * allows it, the ad shows, the exposure is saved and dismissal leads to onFinish; if the rule
 * refuses or the ad fails, only onFinish arrives. ReSplashSdActivity shows the ad even when the
 * rule's cap is 0 and finishes after dismissal.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.business.prefs.SharedPrefs;
import com.hnmp.snakeol.mi.R;
import com.xiaomi.ad.mediation.MMAdStandIn;
import com.xinmeng.shadow.branch.splash.activity.ReSplashSdActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The launch splash (mode 0, exposure-checked) and the hot-start splash screen (mode 1). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdControllerTest {

    /**
     * Each callback is appended as a short word, so a test can compare the whole sequence at once.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashAdController.SplashListener listener = new SplashAdController.SplashListener() {
        @Override
        public void onSplashShown() {
            events.add("shown");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onAdDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onAdSkip() {
            events.add("skip");
        }
    };

    @After
    public void tearDown() {
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
    }

    private static void rule(int cap) throws Exception {
        ExposureManager.saveRule(new JSONObject().put("type", "open").put("number", 1).put("cap", cap).put("interval", 10));
        SharedPrefs.remove2("key_adv_splash_real_time_num");
        SharedPrefs.remove2("key_adv_splash_valid_time_num");
    }

    /** Hosts the controller the way a splash screen does: its view as content, show, then onResume. */
    private void startSplash(int mode) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
        SplashAdController splash = new SplashAdController(host.get(), listener, mode);
        host.get().setContentView(splash.createView());
        splash.show();
        host.start().resume();
        splash.onResume();
    }

    @Test
    public void anAllowedSplashShowsTheAdAndEndsInOnFinish() throws Exception {
        StandInServer.start();
        rule(5);
        startSplash(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("shown"), events);
        // A shown launch splash records the exposure, which leaves the last-exposure entry
        // non-empty.
        assertFalse(SharedPrefs.getString2("key_adv_splash_valid_time_num", "").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MMAdStandIn.SPLASH_DISMISS_DELAY_MS));
        assertEquals(List.of("shown", "dismiss", "finish"), events);
    }

    @Test
    public void aRefusedSplashOrAFailedAdStillEndsInOnFinish() throws Exception {
        // A cap of 0 refuses the splash: nothing arrives at once, and onFinish comes within the
        // next second.
        rule(0);
        startSplash(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("finish"), events);

        events.clear();
        rule(5);
        MMAdStandIn.fill = MMAdStandIn.Fill.error(40002);
        startSplash(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("finish"), events);
    }

    @Test
    public void theHotStartScreenShowsTheAdWithoutTheExposureCheckAndCloses() throws Exception {
        StandInServer.start();
        // A cap of 0 would refuse a mode-0 splash, but this screen must show the ad anyway.
        rule(0);
        ActivityController<ReSplashSdActivity> screen = Robolectric.buildActivity(ReSplashSdActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup ad = screen.get().findViewById(R.id.splashView);
        // The ad view is the only child of splashView, and the banner image stays hidden.
        assertEquals(1, ad.getChildCount());
        assertEquals(View.GONE, screen.get().findViewById(R.id.iv_banner).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MMAdStandIn.SPLASH_DISMISS_DELAY_MS));
        assertTrue(screen.get().isFinishing());
    }
}

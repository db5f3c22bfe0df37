/*
 * Robolectric tests of start-up: WelcomeActivity asks for privacy consent on a first run, starts
 * the app's services only after agreement, then moves on to AppActivity, while a later run skips
 * the dialog. Time is driven by idling the main looper for set periods, so the delays before
 * navigation pass without real waiting. Consent is checked through AppGlobals.isPrivacyAccepted, a
 * shared-preferences flag, and the count of receivers registered for connectivity changes, which
 * the tests take as the sign that services started. ConsentedApplication presets that flag before
 * the app's own onCreate for the tests that begin after consent.
 */
package com.calneza.bss.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calneza.TestBaseApplication;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.main.view.dialog.PrivacyPolicyDialog;
import com.calneza.bss.main.view.dialog.PrivacyPolicyTipsDialog;
import com.calneza.business.AppGlobals;
import com.hnmp.snakeol.mi.R;
import com.xinmeng.shadow.branch.splash.activity.ReSplashSdActivity;

import ads.splash.ExposureManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** The app as it starts once the player has agreed on an earlier run. */
    public static class ConsentedApplication extends TestBaseApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate and committed synchronously, so by the time a test
            // runs isPrivacyAccepted is already true, as the consented tests assert.
            getSharedPreferences("snake", Context.MODE_PRIVATE).edit()
                    .putBoolean("key_show_bdd_privacy_policy", false).commit();
            super.onCreate();
        }
    }

    @Test
    public void firstStartAsksConsentAndAgreeStartsServicesOnceThenTheGame() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The most recently shown dialog; on a first start that is the policy dialog.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PrivacyPolicyDialog);
        assertFalse(AppGlobals.isPrivacyAccepted());
        // Zero receivers before consent means no service has registered yet.
        assertEquals(0, connectivityReceivers());
        // Two seconds is longer than the one second the consented start needs to reach the game,
        // so no start here shows the game waits for consent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("no game before consent", shadowOf(welcome.get()).getNextStartedActivity());

        // ll_layout is the view whose tap agrees to the policy.
        tap(policy, R.id.ll_layout);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(policy.isShowing());
        assertTrue(AppGlobals.isPrivacyAccepted());
        // The preference flips to false, the same value ConsentedApplication presets, so the next
        // start behaves like the consented tests.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("snake", Context.MODE_PRIVATE)
                .getBoolean("key_show_bdd_privacy_policy", true));
        // Exactly one receiver shows agreeing started the services once and not again.
        assertEquals("services started once", 1, connectivityReceivers());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void disagreeShowsTheTipsOverThePolicyWhoseCloseReturnsToIt() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        // tv_disagree opens the tips dialog on top, leaving the policy dialog showing beneath it.
        tap(policy, R.id.tv_disagree);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PrivacyPolicyTipsDialog);
        assertTrue(tips.isShowing());

        tap(tips, R.id.iv_close);
        assertFalse(tips.isShowing());
        assertTrue(policy.isShowing());
        assertFalse(AppGlobals.isPrivacyAccepted());
    }

    @Test
    @Config(application = ConsentedApplication.class)
    public void secondStartGoesStraightToTheSplashAndTheGame() {
        assertTrue(AppGlobals.isPrivacyAccepted());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Robolectric clears the recorded dialog between tests, so null here means this start
        // showed none.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(application = ConsentedApplication.class)
    public void returnFromALongBackgroundStayStartsTheHotStartSplash() throws Exception {
        // A splash exposure rule whose values let a ten-minute background stay qualify for a
        // hot-start splash.
        ExposureManager.saveRule(new JSONObject("{\"type\":\"splash\",\"number\":0,\"cap\":5,\"interval\":60}"));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Activity activity = game.get();
        // A fresh start of AppActivity does not itself open the hot-start splash.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Stopping and then idling ten minutes of looper time puts the app in the background for a
        // long stay before it returns.
        game.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        game.restart().start().resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReSplashSdActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Counts receivers registered on the application for the connectivity action.
     */
    private static int connectivityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    /** A tap of the player's, half a second or more after the previous one. */
    private static void tap(Dialog dialog, int id) {
        // Advancing the looper first also runs delayed work left by the previous step before the
        // click.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        dialog.findViewById(id).performClick();
    }
}

/*
 * Drives the update flow end to end from the settings screen. UpdateManager queries the server's
 * update endpoint and shows the upgrade dialogs. UpdateDownloadManager fetches the APK with a
 * progress notification, and the package installer is then started. Each test resets the update
 * singletons by reflection, sets what the server offers, and fakes Wi-Fi or mobile data. Replies
 * and downloads finish on other threads and are handled on the main looper, so waitFor alternates
 * idling the looper and sleeping. The After hook puts the server back to offering nothing and no
 * APK.
 */
package com.calneza.business.update.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import app.sdk.AppLifecycle;

import com.calneza.BaseApplication;
import com.calneza.bss.content.activity.SettingAct;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.notification.update.UpdateNotification;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.update.dialog.ForeceUpgradeDialog;
import com.calneza.business.update.dialog.NormalUpInstallDialog;
import com.calneza.business.update.dialog.NormalUpgradeDialog;
import com.calneza.common.receiver.NetChangeReceiver;
import com.hnmp.snakeol.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The update jobs against the stand-in server's update endpoint, on the settings screen (a
 * BaseActivity, so ActivityTracker's current activity, where the update dialogs show).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private StandInServer server;
    private ActivityController<SettingAct> settings;

    @Before
    public void setUp() throws Exception {
        // A new process each time: the update singletons (download state, dialogs, the
        // notification manager of an earlier app) start afresh.
        EventBus.getInstance().deleteObserver(UpdateManager.getInstance());
        // The old UpdateManager is removed from the EventBus before its field is cleared;
        // otherwise it would keep receiving events next to the new instance. Each of the three
        // classes keeps its singleton in a static field named instance, and nulling it lets
        // getInstance build a new one.
        for (Class<?> c : new Class<?>[]{UpdateManager.class, UpdateDownloadManager.class, UpdateNotification.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the services the privacy consent starts, among them the update observers
        BaseApplication.initServicesIfCreated();
        server = StandInServer.start();
        ShadowToast.reset();
        ShadowDialog.reset();
        // setup takes the activity through create, start and resume, so it is the resumed screen
        // when the dialogs open.
        settings = Robolectric.buildActivity(SettingAct.class).setup();
    }

    @After
    public void tearDown() {
        settings.destroy();
        server.offerNoUpdate();
        server.setUpdateApk(null);
    }

    /**
     * Polls up to 200 rounds of 50 ms, about ten seconds, and returns silently on timeout, so the
     * assertions that follow report what did not happen. A final idle runs main-thread work posted
     * during the last round.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected NetworkInfo of type WIFI or MOBILE and makes it the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns null when no toast was shown. Otherwise the text is looked up in the toast's view by
     * tv_msg and, if that id is absent, by msg.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView v = toast.getView().findViewById(R.id.tv_msg);
        if (v == null) v = toast.getView().findViewById(R.id.msg);
        return v.getText().toString();
    }

    private static Intent installerStarted() {
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // by one call only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aManualCheckWithNoNewerVersionSaysItIsTheLatest() throws Exception {
        server.offerNoUpdate();

        UpdateManager.getInstance().checkUpdateWithMode(settings.get(), 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(settings.get().getString(R.string.up_version_is_latest), toastText());
    }

    @Test
    public void aManualCheckWithANewerVersionConfirmsDownloadsAndStartsTheInstaller() throws Exception {
        server.offerUpdate(3, "2.1.0", "new maps");

        UpdateManager.getInstance().checkUpdateWithMode(settings.get(), 1);
        // The wait also requires text_right, so it ends only once the confirm dialog's layout is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_right) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(String.format(settings.get().getString(R.string.check_is_update), "2.1.0"),
                ((TextView) confirm.findViewById(R.id.text_title)).getText().toString());
        confirm.findViewById(R.id.text_right).performClick();
        Intent[] started = new Intent[1];
        // The lambda keeps the intent while testing it, since a second installerStarted call would
        // no longer return it.
        waitFor(() -> (started[0] = installerStarted()) != null);

        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The APK reaches the installer through a URI whose authority is the app's file provider.
        assertEquals("com.hnmp.snakeol.mi.fileprovider", started[0].getData().getAuthority());
    }

    @Test
    public void aForceUpdateEndsInTheForceInstallDialog() throws Exception {
        server.offerUpdate(2, "2.1.0", "must update");
        // an APK the package manager can read: the build's aapt package of the app's manifest
        server.setUpdateApk(Files.readAllBytes(Paths.get("target/resources.ap_")));
        onWifi(true);

        // initSdk starts the automatic check, the path the force update comes through here.
        AppLifecycle.initSdk(settings.get());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForeceUpgradeDialog);

        Dialog force = ShadowDialog.getLatestDialog();
        assertTrue(force instanceof ForeceUpgradeDialog);
        assertTrue(force.isShowing());
        // The force dialog must not be cancelable, so back or an outside touch cannot dismiss it.
        assertFalse(shadowOf(force).isCancelable());
        force.findViewById(R.id.tv_update_button).performClick();
        // No waitFor sits between the click and this check, so the click is expected to start the
        // installer at once.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installerStarted().getAction());
    }

    @Test
    public void theSecondAutomaticPopUpOfTheDayIsHeldBack() throws Exception {
        server.offerUpdate(1, "2.1.0", "new skins");
        onWifi(false);
        // A zero time means no pop-up has been shown today, so the first automatic one is allowed.
        SharedPrefs.putLong("today_first_show_time", 0L);

        AppLifecycle.initSdk(settings.get());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalUpgradeDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.btn_cancel).performClick();

        boolean[] done = {false};
        // The completion callback lets the test wait for the second check to end even though it
        // shows nothing new.
        UpdateManager.getInstance().checkUpdate(settings.get(), () -> done[0] = true);
        waitFor(() -> done[0]);

        assertTrue(done[0]);
        // The latest dialog is still the cancelled first one, now closed, so the second check
        // opened no dialog.
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertFalse(first.isShowing());
    }

    @Test
    public void theNotificationProgressReaches100AndStartsTheInstall() throws Exception {
        server.offerUpdate(1, "2.1.0", "new skins");
        onWifi(true);
        SharedPrefs.putLong("today_first_show_time", 0L);

        AppLifecycle.initSdk(settings.get());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalUpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = installerStarted()) != null);

        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started[0].getAction());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The update notification is expected under id 1010, and only after the installer has
        // started.
        Notification notification = shadowOf(nm).getNotification(1010);
        assertNotNull(notification);
        assertEquals("channel_notify_update_id", notification.getChannelId());
        // RemoteViews.apply inflates the notification layout into real views so its text and
        // progress can be read.
        View content = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("100%", ((TextView) content.findViewById(R.id.content_view_text2)).getText().toString());
        assertEquals(100, ((ProgressBar) content.findViewById(R.id.content_view_progress)).getProgress());
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void aFailedDownloadIsToldAndDoesNotBlockTheNextCheck() throws Exception {
        server.offerUpdate(1, "2.1.0", "new skins");
        onWifi(true);
        SharedPrefs.putLong("today_first_show_time", 0L);
        AppLifecycle.initSdk(settings.get());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalUpgradeDialog);
        // The URL the APK was offered at; ApkUtils maps it to the local file the download writes.
        String url = "https://update.gameapp.example/static/apk/snake-2.1.0.apk";
        // Withdrawing the offer before the click makes the APK request fail.
        server.offerNoUpdate();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "下载失败".equals(toastText()));

        assertEquals("下载失败", toastText());
        // Neither the finished file nor the .part file may remain after the failure.
        assertFalse(new File(ApkUtils.getApkPath(url)).exists());
        assertFalse(new File(ApkUtils.getApkPath(url) + ".part").exists());
        // A new manual check must still reach the server and report the latest version, so the
        // failure left no download marked as running.
        UpdateManager.getInstance().checkUpdateWithMode(settings.get(), 1);
        waitFor(() -> settings.get().getString(R.string.up_version_is_latest).equals(toastText()));
        assertEquals(settings.get().getString(R.string.up_version_is_latest), toastText());
        // Null, because the only check after the failure found no update.
        assertNull(installerStarted());
    }

    @Test
    public void aWifiOnlyDownloadThatFailedResumesWhenTheNetworkChanges() throws Exception {
        server.offerUpdate(3, "2.1.0", "new maps");
        onWifi(true);
        // As with today_first_show_time above, a zero time clears today's record for this show
        // time.
        SharedPrefs.putLong("today_slient_show_time", 0L);
        server.clearLog();
        UpdateManager.getInstance().checkUpdate(settings.get());
        // the reply is handled on the main thread: the APK goes away before the download starts
        for (int i = 0; i < 200 && server.log().stream().noneMatch(l -> l.startsWith("RES /androidupdate/android")); i++) {
            Thread.sleep(50);
        }
        server.offerNoUpdate();
        waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("RES /static/apk/snake-2.1.0.apk 404")));
        // downloading turning false shows the failed download was processed and the manager is
        // free to start again.
        waitFor(() -> !UpdateManager.getInstance().downloading);
        assertFalse(UpdateManager.getInstance().downloading);
        // The offer is restored so the resumed download can succeed; the network is still Wi-Fi
        // from above.
        server.offerUpdate(3, "2.1.0", "new maps");

        // what the system hands the app's connectivity receiver
        new NetChangeReceiver().onReceive(settings.get(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalUpInstallDialog);

        // After the network change, the install dialog, not the upgrade dialog, must be the one
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NormalUpInstallDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

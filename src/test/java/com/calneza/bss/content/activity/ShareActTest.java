/*
 * Drives ShareAct through the game's showShare bridge call and checks what follows: the invite
 * link built from the server's randomhost reply, the poster file in the app's files directory, and
 * the share intent or toast at the end. Each test starts the game screen in startGame and builds
 * ShareAct from the intent the game screen asked to start. closeScreens then tears down the share
 * screen before the game screen. The three tests cover a share to the com.tencent.mobileqq
 * package, a shareType "1" whose app is not installed, and a link fetch refused because the login
 * token was replaced.
 */
package com.calneza.bss.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.common.view.widget.dialog.ShareDialog;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.server.StandInServer;
import testsupport.GameScreen;

/**
 * The invite poster share as the game starts it with showShare: ShareAct fetches the invite link
 * from the stand-in server, draws the QR code into the poster (Glide loads the pictures), saves the
 * poster and shares it through the chosen channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActTest {

    /**
     * Base address for the header, tier and background images in the showShare payload; the tests
     * build those three URLs from it and check nothing else about them.
     */
    private static final String PICTURES = "https://style.gameapp.example/static/share/";

    private ActivityController<AppActivity> game;
    /**
     * Stays null until showShare runs, so closeScreens can still stop the game screen when a test
     * fails before the share screen exists.
     */
    private ActivityController<ShareAct> share;

    @Before
    public void startGame() {
        game = GameScreen.start();
    }

    @After
    public void closeScreens() {
        if (share != null) {
            share.pause().stop().destroy();
        }
        GameScreen.stop(game);
    }

    /** The game's showShare call; returns the share screen it starts, created as the system does. */
    private ActivityController<ShareAct> showShare(String shareType) {
        // The channel fields f and q in this payload come back in the link's attr parameter
        // (f=1001&q=yq_hyxt). shareType picks the outcome: "0" leads to the share sheet and the
        // com.tencent.mobileqq intent in the first test, and "1" leads to the not-installed toast
        // in the second. The trailing 9 and true are passed as they stand.
        GameScreen.call("showShare", "{\"f\":\"1001\",\"q\":\"yq_hyxt\",\"snakeLength\":\"128\","
                + "\"headerUrl\":\"" + PICTURES + "head.png\",\"nickName\":\"小青蛇\","
                + "\"tierIconUrl\":\"" + PICTURES + "tier.png\",\"tier\":\"钻石\","
                + "\"bgImageUrl\":\"" + PICTURES + "bg_750x1334.png\",\"Gametype\":3,"
                + "\"shareType\":\"" + shareType + "\"}", 9, true);
        // Under Robolectric the start request is only recorded on the game activity's shadow.
        // Replaying that intent into buildActivity gives ShareAct exactly the extras the game put
        // in.
        Intent start = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(ShareAct.class.getName(), start.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in that order, as a real launch
        // would.
        share = Robolectric.buildActivity(ShareAct.class, start).setup();
        return share;
    }

    /**
     * Registers the package together with a launcher activity that has a MAIN/LAUNCHER filter.
     * Code that looks the app up through the package manager then finds it installed and
     * launchable.
     */
    private static void installQq() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName launcher = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
    }

    private static File poster() {
        // The filter matches only names made of digits followed by share.png, for example
        // 123share.png. The assertion demands exactly one match, so a second saved poster would
        // fail the test here.
        File[] posters = AppGlobals.getContext().getFilesDir().listFiles((dir, name) -> name.matches("\\d+share\\.png"));
        assertEquals(1, posters.length);
        return posters[0];
    }

    @Test
    public void theShareFetchesTheInviteLinkSavesThePosterAndSendsItToQq() throws Exception {
        installQq();
        // Marks the current length of the server log, so serverReply only looks at requests made
        // after this point and not at earlier ones on the same server.
        int mark = StandInServer.start().log().size();
        showShare("0");
        // The third test shows that a refused link fetch never shows a ShareDialog, so waiting for
        // the sheet here also waits for the fetch to succeed.
        GameScreen.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        String reply = GameScreen.serverReply(mark, "/invite/randomhost2/jsonrandomhost_s");
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        // The link is composed only from the reply fields: the first invitation host, a fixed
        // path, and secret_query_str as the query. The checks below keep an & around each expected
        // part, so a value that only starts the same way does not match.
        String link = "http://" + data.getJSONArray("invitation_hosts").getString(0)
                + "/invite/iiiii/index_without_code?" + data.getString("secret_query_str");
        AccountManager account = AccountManager.getInstance(AppGlobals.getContext());
        // The attr value is compared URL-encoded in UTF-8, so a promo of
        // u=42&f=1001&q=yq_hyxt&type=snake is expected as
        // u%3D42%26f%3D1001%26q%3Dyq_hyxt%26type%3Dsnake.
        String promo = "u=" + account.getUserId() + "&f=1001&q=yq_hyxt&type=snake";
        assertTrue(link, link.contains("code=" + account.getInviteCode() + "&uid=" + account.getUserId()
                + "&") && link.contains("&attr=" + URLEncoder.encode(promo, StandardCharsets.UTF_8) + "&"));
        // The poster is already saved and non-empty before any channel is clicked.
        assertTrue(poster().length() > 0);

        sheet.findViewById(R.id.tv_qq).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The lambda therefore keeps it in
        // a one-element array, because a second call would not return the same intent.
        GameScreen.until(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, so the package and
        // stream are read from the inner intent.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        // The poster goes out as a content URI under the fileprovider authority and the files
        // path, named after the saved file.
        assertEquals(Uri.parse("content://com.hnmp.snakeol.mi.fileprovider/files/" + poster().getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(sheet.isShowing());
        // The sheet closes at once, but the screen only finishes after time passes on the main
        // looper, so a second is idled before isFinishing is checked.
        GameScreen.idle(Duration.ofSeconds(1));
        assertTrue(share.get().isFinishing());
    }

    @Test
    public void aWeChatShareWithoutWeChatSaysItIsNotInstalled() {
        showShare("1");
        GameScreen.until(() -> share.get().isFinishing());
        assertEquals(AppGlobals.getContext().getString(R.string.no_install_weixin), GameScreen.toast());
        // Even when the chosen channel's app is missing, the poster has already been written.
        assertTrue(poster().length() > 0);
    }

    @Test
    public void aRefusedLinkFetchEndsTheShareScreen() {
        // Only the stored login token changes here, and that token is what makes the link fetch
        // fail.
        AccountInfo revoked = AccountManager.getInstance(AppGlobals.getContext()).getAccountInfo();
        revoked.setLoginToken("revoked-token");
        AccountManager.getInstance(AppGlobals.getContext()).updateAccount(revoked, null);
        showShare("0");
        GameScreen.until(() -> share.get().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // endsWith("share.png") is broader than poster()'s pattern, so any poster file at all
        // would fail this: the screen finishes without a sheet and without saving anything.
        assertEquals(0, AppGlobals.getContext().getFilesDir().listFiles((dir, name) -> name.endsWith("share.png")).length);
    }
}

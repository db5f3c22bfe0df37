package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.calneza.BaseApplication;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.bss.login.model.SmsLoginModel;
import com.calneza.business.prefs.SharedPrefs;
import com.hnmp.snakeol.mi.R;
import com.hnmp.snakeol.mi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Steps the login tests share: driving the main looper until an answer arrives, what the screen
 * shows (toasts, dialogs), what reached the game, and a fresh phone account made the app's way.
 */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Drives the main looper (and its clock) until done holds, at most about 30 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the click debounce window (ClickUtil, ButterKnife) pass. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    /** The latest dialog still showing that has a view with this id, or null. */
    public static Dialog shownDialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether Java handed this value to the game's Lua function. */
    public static boolean gameGot(int functionId, String value) {
        for (Cocos2dxLuaJavaBridge.Call c : Cocos2dxLuaJavaBridge.calls()) {
            if (c.functionId == functionId && value.equals(c.value)) {
                return true;
            }
        }
        return false;
    }

    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
    }

    /** The user agreed to the privacy policy (what the welcome screen stores), services started. */
    public static void privacyAccepted() {
        SharedPrefs.putBoolean2("key_show_bdd_privacy_policy", false);
        SharedPrefs.putBoolean2("key_is_accept_sdk_privacy_policy", true);
        BaseApplication.initServicesIfCreated();
    }

    /** Another app (e.g. QQ) is on the device. */
    public static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat answers the sign-in request: it opens WXEntryActivity with its SendAuth answer, which
     * the SDK's handleIntent hands to the screen's onResp once it has checked that the sender is the
     * signed WeChat app. WeChat is not on this host, so the SDK turns the intent away and the answer
     * is handed on where the SDK would.
     */
    public static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_walk";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().onResp(resp);
    }

    /** Signs in with a new phone number through SmsLoginModel (code sent, code typed); returns it. */
    public static String signInWithNewPhone(StandInServer server, Context context) {
        String phone = newPhone();
        AtomicBoolean sent = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();
        SmsLoginModel model = new SmsLoginModel(context, new LoginStateListener() {
            @Override
            public void onComplete(String error) {
                done.set(true);
            }

            @Override
            public void onCodeSent() {
                sent.set(true);
            }

            @Override
            public void onResult(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        model.sendSmsCode(phone, "login");
        waitFor(sent::get);
        model.registerWithSms(phone, server.lastSmsCode(phone), null, "0");
        waitFor(done::get);
        return phone;
    }
}

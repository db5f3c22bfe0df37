package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The game screen as the Lua game drives it: AppActivity started fresh (no account, no bridge
 * left from an earlier test), the game's push channel registered with commonFunc (its first
 * registration signs the player in through the platform login), and bridge calls made through
 * AppActivity.postMessage, whose answers the engine stand-in records.
 */
public final class GameScreen {

    /** The function id the game registers commonFunc under. */
    public static final int PUSH = 1;

    private GameScreen() {
    }

    /** Starts the game screen and waits until the player is signed in on the stand-in server. */
    public static ActivityController<AppActivity> start() {
        StandInServer.start();
        AccountManager.getInstance(AppGlobals.getContext()).logout();
        AppActivity.mThis = null;
        dropBridge();
        Cocos2dxLuaJavaBridge.clear();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        call("commonFunc", "{}", PUSH, false);
        until(() -> AccountManager.getInstance(AppGlobals.getContext()).isLoggedIn());
        return game;
    }

    /** Closes the game screen again, and its bridge with it (as the process ending would). */
    public static void stop(ActivityController<AppActivity> game) {
        game.pause().stop().destroy();
        idle(Duration.ofMillis(200));
        dropBridge();
    }

    private static void dropBridge() {
        if (AppActivity.mCocosBridgeHelper != null && AppActivity.mCocosBridgeHelper.getCocosApi() != null) {
            AppActivity.mCocosBridgeHelper.getCocosApi().destory();
        }
        AppActivity.mCocosBridgeHelper = null;
    }

    /** One Lua call of a bridge method: {"method","params","isRemove"} with the Lua function id. */
    public static void call(String method, String params, int functionId, boolean isRemove) {
        AppActivity.postMessage("{\"method\":\"" + method + "\",\"params\":" + params
                + ",\"isRemove\":" + isRemove + "}", functionId);
        idle(Duration.ofMillis(200));
    }

    /** The values handed so far to the Lua function with this id, oldest first. */
    public static java.util.List<String> answers(int functionId) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (Cocos2dxLuaJavaBridge.Call c : Cocos2dxLuaJavaBridge.calls()) {
            if (c.kind == Cocos2dxLuaJavaBridge.Call.Kind.CALL && c.functionId == functionId) {
                values.add(c.value);
            }
        }
        return values;
    }

    /** Waits for the first answer to this function id and returns it as JSON. */
    public static JSONObject answer(int functionId) throws Exception {
        until(() -> !answers(functionId).isEmpty());
        return new JSONObject(answers(functionId).get(0));
    }

    /** The text of the latest toast (the app's toasts carry it in their msg view), or null. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        android.widget.TextView msg = toast.getView().findViewById(com.hnmp.snakeol.mi.R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** The JSON the stand-in server answered to path, in the first reply it logged after mark (a log size). */
    public static String serverReply(int mark, String path) {
        StandInServer server = StandInServer.start();
        String head = "RES " + path + " 200 ";
        String[] found = new String[1];
        until(() -> {
            java.util.List<String> log = server.log();
            for (String line : log.subList(Math.min(mark, log.size()), log.size())) {
                if (line.startsWith(head)) {
                    found[0] = line.substring(head.length());
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper's tasks due within d (the 100 ms answer delay included). */
    public static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Drives the main looper until done holds (network and worker threads answer meanwhile), at most 20 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle(Duration.ofMillis(200));
    }
}

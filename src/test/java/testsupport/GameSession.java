package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.calneza.bss.content.activity.AppActivity;
import com.hnmp.snakeol.mi.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen as the Lua game drives it: AppActivity started by the host, each call going in
 * through AppActivity.postMessage as Lua sends it, and each answer read from what Java hands the
 * engine stand-in (Cocos2dxLuaJavaBridge) for the call's function id.
 */
public final class GameSession {
    private static int nextFunctionId = 8000;

    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;

    private GameSession(ActivityController<AppActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the game screen as a new process would: no earlier screen, no bridge yet. */
    public static GameSession open() {
        AppActivity.mThis = null;
        AppActivity.mCocosBridgeHelper = null;
        GameSession session = new GameSession(Robolectric.buildActivity(AppActivity.class).setup());
        idle();
        return session;
    }

    /** Lua's call of a bridge method; returns the Lua function id its answers go to. */
    public int call(String method, String paramsJson) {
        int id = nextFunctionId++;
        AppActivity.postMessage("{\"method\":\"" + method + "\",\"params\":" + paramsJson + "}", id);
        return id;
    }

    /** Every string handed to the Lua function with this id so far. */
    public static List<String> answers(int functionId) {
        List<String> out = new ArrayList<>();
        for (Cocos2dxLuaJavaBridge.Call c : Cocos2dxLuaJavaBridge.calls()) {
            if (c.kind == Cocos2dxLuaJavaBridge.Call.Kind.CALL && c.functionId == functionId) {
                out.add(c.value);
            }
        }
        return out;
    }

    /** The first answer to this Lua function, driving the main looper for up to 15 s. */
    public static String awaitAnswer(int functionId) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            List<String> got = answers(functionId);
            if (!got.isEmpty()) {
                return got.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game got no answer for function " + functionId);
    }

    /**
     * Signs in as the game does: its first commonFunc starts the Xiaomi login, whose end it hears
     * as "login" on that function. Returns the function's id, the game's channel for pushes.
     */
    public int login() throws InterruptedException {
        int common = call("commonFunc", "{}");
        assertEquals("{\"type\":\"login\"}", awaitAnswer(common));
        return common;
    }

    /** Runs what is due on the main looper, delayed hand-overs to the engine included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    /** Closes the screen and drops the bridge the screen made, with its EventBus observer. */
    public void close() {
        if (AppActivity.mCocosBridgeHelper != null && AppActivity.mCocosBridgeHelper.getCocosApi() != null) {
            AppActivity.mCocosBridgeHelper.getCocosApi().destory();
        }
        AppActivity.mCocosBridgeHelper = null;
        controller.pause().stop().destroy();
        idle();
    }
}

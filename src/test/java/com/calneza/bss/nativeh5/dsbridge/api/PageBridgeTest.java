/*
 * Opens CommonWebActivity on a task page and calls its JSToNative bridge the way page script does.
 * The tests then read both postMessage's return value and the last script the WebView evaluated.
 * post idles the main looper after each call so that callbacks queued there have already run.
 * awaitEvaluated keeps idling and polling, for up to twenty seconds, for answers that depend on
 * server requests. Tests that sign in or change the privacy flag restore both in finally blocks,
 * so later tests start signed out with the earlier flag.
 */
package com.calneza.bss.nativeh5.dsbridge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calneza.bss.nativeh5.view.activity.CommonWebActivity;
import com.calneza.bss.nativeh5.view.activity.NotTitleWebActivity;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventMessage;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * A page in CommonWebActivity calling the app the way its script does: JSToNative.postMessage(json),
 * answered by the call's return value and by the script the bridge evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    private ActivityController<CommonWebActivity> controller;
    private WebView webView;

    @Before
    public void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://style.gameapp.example/h5/task.html");
        controller = Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
        webView = (WebView) ((ViewGroup) controller.get().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @After
    public void closePage() {
        controller.pause().stop().destroy();
    }

    /** The page's JSToNative.postMessage; async answers run on the main looper. */
    private String post(String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JSToNative");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        String ret = (String) postMessage.invoke(bridge, json);
        // Runs the callbacks the call queued on the main looper before returning, so evaluated()
        // already shows synchronous-path answers.
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    private String evaluated() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The JSON argument of "javascript:fn(<json>)". */
    private static JSONObject argument(String js, String fn) throws Exception {
        // Expects exactly javascript:fn(...) and strips the prefix and the closing parenthesis:
        // javascript:onLog({"a":1}) yields {"a":1}. A single-quoted argument like the one onCode
        // receives would not parse as an object here.
        assertTrue(js, js.startsWith("javascript:" + fn + "(") && js.endsWith(")"));
        return new JSONObject(js.substring(("javascript:" + fn + "(").length(), js.length() - 1));
    }

    private String awaitEvaluated(String prefix) throws Exception {
        // The deadline uses the wall clock, not looper time. Sleeping 20 ms between polls gives
        // other threads time to deliver the server reply.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = evaluated();
            // js is null before anything is evaluated. The prefix check skips older scripts left
            // by earlier calls.
            if (js != null && js.startsWith(prefix)) {
                return js;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in time, last: " + evaluated());
    }

    private static void signIn(String accid, String token, String inviteCode) {
        // The account is built with an empty login map and the arguments true and 2 as they stand,
        // then stored through updateAccount as the current account.
        AccountInfo account = new AccountInfo(new HashMap<Integer, LoginInfo>(), true, 2);
        account.setOnLine(true);
        account.setLoginToken(token);
        account.setAccid(accid);
        account.setInviteCode(inviteCode);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(account, new EventMessage());
    }

    @Test
    public void toNewWebPageOpensTheUrlWithOrWithoutATitleBarOnceWithinHalfASecond() throws Exception {
        String url = "https://style.gameapp.example/h5/rank.html";
        // showNavBar false opens NotTitleWebActivity; without the flag, CommonWebActivity opens.
        post("{\"method\":\"ToNewWebPage\",\"params\":{\"url\":\"" + url + "\",\"showNavBar\":false},\"callback\":\"cb\"}");
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NotTitleWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));

        post("{\"method\":\"ToNewWebPage\",\"params\":{\"url\":\"" + url + "\"},\"callback\":\"cb\"}");
        assertNull("the same address again at once is ignored", shadowOf(controller.get()).getNextStartedActivity());

        // Advancing the looper clock by 500 ms is enough for the same address to be accepted
        // again, so the repeat window is measured on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        post("{\"method\":\"ToNewWebPage\",\"params\":{\"url\":\"" + url + "\"},\"callback\":\"cb\"}");
        opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void getLogParameterGivesDeviceAndAccountFieldsOnlyAfterPrivacyIsAccepted() throws Exception {
        // Keeps the current flag so that finally can restore it whatever the test does.
        boolean accepted = AppGlobals.isPrivacyAccepted();
        try {
            AppGlobals.setPrivacyAccepted(false);
            post("{\"method\":\"getLogParameter\",\"callback\":\"onLog\"}");
            JSONObject before = argument(evaluated(), "onLog");
            assertEquals("com.hnmp.snakeol.mi", before.getString("pkgname"));
            assertEquals("qmxtgandroid", before.getString("softname"));
            assertEquals("qmxtg", before.getString("softtype"));
            // Before privacy is accepted, only app identity fields such as pkgname, softname and
            // softtype are given, with no device id or login token.
            assertFalse(before.has("deviceid"));
            assertFalse(before.has("login_token"));

            AppGlobals.setPrivacyAccepted(true);
            signIn("accid-log", "token-log", "LOG1");
            post("{\"method\":\"getLogParameter\",\"callback\":\"onLog\"}");
            JSONObject after = argument(evaluated(), "onLog");
            assertTrue(after.has("deviceid"));
            assertTrue(after.has("network"));
            assertEquals("accid-log", after.getString("ttaccid"));
            assertEquals("token-log", after.getString("login_token"));
            // appqid is the same before and after acceptance and sign-in.
            assertEquals(before.getString("appqid"), after.getString("appqid"));
        } finally {
            AppGlobals.setPrivacyAccepted(accepted);
            AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        }
    }

    @Test
    public void copyInviteCodePutsTheAccountsCodeOnTheClipboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn("accid-inv", "token-inv", "SNAKE88");
        try {
            post("{\"method\":\"copyInviteCode\",\"callback\":\"cb\"}");

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("SNAKE88", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // The toast uses a custom view, so its text is read from R.id.msg and not from the
            // standard toast text.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
            assertEquals(context.getString(R.string.copied), toast.getText().toString());

            post("{\"method\":\"getInviteCode\",\"callback\":\"onCode\"}");
            // getInviteCode answers with the code in single quotes, unlike the JSON-valued
            // callbacks elsewhere.
            assertEquals("javascript:onCode('SNAKE88')", evaluated());
        } finally {
            AccountManager.getInstance(context).logout();
        }
    }

    @Test
    public void setCacheKeepsAValueThatGetCacheReturnsUntilRemoveCache() throws Exception {
        post("{\"method\":\"setCache\",\"key\":\"guide_step\",\"value\":\"3\",\"callback\":\"cb\"}");
        post("{\"method\":\"getCache\",\"key\":\"guide_step\",\"callback\":\"onCache\"}");
        // getCache answers with the value JSON-encoded ("3"), and after removeCache with the
        // literal null.
        assertEquals("javascript:onCache(\"3\")", evaluated());

        post("{\"method\":\"removeCache\",\"key\":\"guide_step\",\"callback\":\"cb\"}");
        post("{\"method\":\"getCache\",\"key\":\"guide_step\",\"callback\":\"onCache\"}");
        assertEquals("javascript:onCache(null)", evaluated());
    }

    @Test
    public void nativeRequestsGoToTheServerAndTheReplyReachesThePagesCallback() throws Exception {
        StandInServer server = StandInServer.start();
        // Clears the server log so the log checks below see only this test's requests.
        server.clearLog();
        String url = ApiEndpoints.appControlPollingUrl;

        // The GET takes its params in query-string form, while the POST below takes a JSON string.
        // The log lines show both as "page":"task", tagged [php] for the GET and [plain] for the
        // POST.
        post("{\"method\":\"nativeRequest\",\"url\":\"" + url + "\",\"params\":\"page=task\","
                + "\"needDecrypt\":true,\"callback\":\"onGet\"}");
        JSONObject got = argument(awaitEvaluated("javascript:onGet("), "onGet");
        assertEquals("0", got.getString("code"));
        assertTrue(got.getJSONObject("data").has("polling_interval"));

        post("{\"method\":\"nativeRequestPost\",\"url\":\"" + url + "\",\"params\":\"{\\\"page\\\":\\\"task\\\"}\","
                + "\"callback\":\"onPost\"}");
        JSONObject posted = argument(awaitEvaluated("javascript:onPost("), "onPost");
        assertEquals("0", posted.getString("code"));
        assertTrue(posted.getJSONObject("data").has("polling_interval"));

        List<String> log = server.log();
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("REQ GET ") && l.contains("/app-control/polling.config [php]") && l.contains("\"page\":\"task\"")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("REQ POST ") && l.contains("/app-control/polling.config [plain]") && l.contains("\"page\":\"task\"")));
    }

    @Test
    public void aFailedNativeRequestReachesThePageAsCodeMinus1() throws Exception {
        StandInServer.start();
        // Swaps in a path on the same host that the server does not serve. The failure reaches the
        // callback as code -1 with an empty data object.
        String url = ApiEndpoints.appControlPollingUrl.replace("/app-control/polling.config", "/app-control/none");

        post("{\"method\":\"nativeRequest\",\"url\":\"" + url + "\",\"params\":\"\",\"callback\":\"onGet\"}");

        JSONObject failed = argument(awaitEvaluated("javascript:onGet("), "onGet");
        assertEquals(-1, failed.getInt("code"));
        assertEquals("网络异常", failed.getString("message"));
        assertEquals(0, failed.getJSONObject("data").length());
    }

    @Test
    public void anUnknownMethodIsAnsweredWithCode2() throws Exception {
        String shown = evaluated();
        JSONObject ret = new JSONObject(post("{\"method\":\"openTreasureBox\",\"params\":{},\"callback\":\"cb\"}"));
        assertEquals(2, ret.getInt("code"));
        assertEquals("method undefined", ret.getString("message"));
        // An unknown method is answered only through the return value; the last evaluated script
        // does not change.
        assertEquals(shown, evaluated());
    }
}

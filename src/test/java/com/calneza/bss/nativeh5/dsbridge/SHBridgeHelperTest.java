/*
 * Exercises the JSToNative bridge of a CommonWebView. The method name picks an object by the part
 * before its last dot, with "" for NativeH5Api and "SHBridge" for the built-ins. Answers carry
 * code 1 when a call is accepted and code 2 when it is refused. post calls postMessage by
 * reflection on the test thread, so asynchronous answers appear only after the main looper is
 * idled.
 */
package com.calneza.bss.nativeh5.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calneza.bss.nativeh5.view.widget.CommonWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The dispatch rules of the page bridge on the WebView the app builds (CommonWebView: NativeH5Api
 * under "", the built-ins under "SHBridge").
 */
@RunWith(RobolectricTestRunner.class)
public class SHBridgeHelperTest {

    private final CommonWebView webView = new CommonWebView(Robolectric.buildActivity(Activity.class).setup().get());

    @After
    public void release() {
        webView.release();
    }

    /** JSToNative.postMessage as the page calls it; nothing queued on the main looper is run. */
    private JSONObject post(String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JSToNative");
        // Reflection reaches postMessage on whatever object was registered as the interface;
        // setAccessible lets the call through even when that class is not public.
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        return new JSONObject((String) postMessage.invoke(bridge, json));
    }

    @Test
    public void theNamespaceBeforeTheLastDotPicksTheObject() throws Exception {
        // The target is looked up as a plain method name: getCache is found, but SHBridge.getCache
        // is not.
        JSONObject builtIn = post("{\"method\":\"SHBridge.hasNativeMethod\",\"target\":\"getCache\"}");
        assertEquals(1, builtIn.getInt("code"));
        assertTrue(builtIn.getJSONObject("data").getBoolean("have"));

        JSONObject missing = post("{\"method\":\"SHBridge.hasNativeMethod\",\"target\":\"SHBridge.getCache\"}");
        assertFalse(missing.getJSONObject("data").getBoolean("have"));

        // Without the SHBridge prefix, hasNativeMethod is looked up on the "" object and refused.
        // game.getCache names an object that does not exist, so it is refused too.
        assertEquals(2, post("{\"method\":\"hasNativeMethod\",\"target\":\"getCache\"}").getInt("code"));
        assertEquals(2, post("{\"method\":\"game.getCache\",\"key\":\"k\",\"callback\":\"cb\"}").getInt("code"));
    }

    @Test
    public void anAsyncMethodAnswersLaterThroughTheCallbackAndNeedsOne() throws Exception {
        // Records the last evaluated script before the call, so the check below shows that nothing
        // was evaluated synchronously.
        String shown = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject accepted = post("{\"method\":\"getTinkerPatchTime\",\"callback\":\"onPatch\"}");
        assertEquals(1, accepted.getInt("code"));
        assertFalse("an async call returns no data", accepted.has("data"));
        assertEquals(shown, shadowOf(webView).getLastEvaluatedJavascript());

        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // After idling, the answer reaches the named callback as a single-quoted JSON string
        // starting with versionName 2.0.3.
        assertTrue(js, js.startsWith("javascript:onPatch('{\"versionName\":\"2.0.3\""));

        // Without a callback the asynchronous method is refused with code 2, and no script is
        // evaluated afterwards.
        JSONObject refused = post("{\"method\":\"getTinkerPatchTime\"}");
        assertEquals(2, refused.getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(js, shadowOf(webView).getLastEvaluatedJavascript());
    }
}

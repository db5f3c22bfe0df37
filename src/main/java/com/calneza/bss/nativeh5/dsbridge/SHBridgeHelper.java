/*
 * Exposes registered Java objects to a WebView page through one JavaScript interface named
 * JSToNative. The page posts a JSON message whose method is "object.name". postMessage splits that
 * name, finds the object in bridgeObjects and calls a public method annotated with
 * JavascriptInterface. That call either returns its data at once, or runs on the main thread with
 * a JsCallback whose onEvaluate runs script in the page through callJs. init must come before any
 * script is run, because it stores the WebView, registers the built-in SHBridge object and the
 * interface, and tags the user agent.
 */
package com.calneza.bss.nativeh5.dsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SHBridgeHelper {
    private WebView webView;
    private InnerJavascriptInterface jsInterface = new InnerJavascriptInterface();
    private Context context;
    /**
     * Keyed by object name. A null name is stored as "", which is also what splitTarget yields for
     * a method with no dot. So "foo" looks up the object added with a null or empty name, and a
     * later object under the same name replaces the earlier one.
     */
    private Map<String, Object> bridgeObjects = new HashMap<>();
    /**
     * Filled by registerMethodAsync and keyed by the trimmed msg; a second registration for the
     * same msg replaces the first.
     */
    private Map<String, AsyncHandler> asyncHandlers = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addJavascriptObject(Object object, String name) {
        if (name == null) {
            name = "";
        }
        if (object != null) {
            bridgeObjects.put(name, object);
        }
    }

    /**
     * Can be called from any thread: the script runs on the main thread, inline when the caller is
     * already there.
     */
    public void callJs(final String js) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJs(js);
            }
        });
    }

    private void evaluateJs(String js) {
        // From KitKat the script is evaluated and its result ignored. Older versions load it as a
        // URL, so the script needs the javascript: scheme, as those in onViewAppear carry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            webView.loadUrl(js);
        }
    }

    public void init(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        addInternalJavascriptObject();

        this.webView.addJavascriptInterface(jsInterface, "JSToNative");
        WebSettings webSettings = this.webView.getSettings();
        // Appends a marker to the existing user agent, so page code can find the bridge by
        // checking the user agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " _SHBridge_android");
    }

    private class InnerJavascriptInterface {
        @JavascriptInterface
        @Keep
        public String postMessage(String arg) {
            // Every early exit returns this code 2 object: unparsable JSON, no object under the
            // name, no matching method, or, on API 17 and later, a method without the annotation.
            JSONObject ret = undefinedMethodResponse();
            try {
                final JSONObject jsonObject = new JSONObject(arg);
                String method = jsonObject.optString("method");
                method = method.trim();

                String[] nameStr = splitTarget(method);

                String jsb = nameStr[1];
                final Object object = bridgeObjects.get(nameStr[0]);

                if (object == null) {
                    return ret.toString();
                }

                Method javascriptInterfaceMethod = null;
                boolean async = false;
                Class clazz = object.getClass();

                try {
                    // The (JSONObject, JsCallback) form is tried first and marks the call as
                    // asynchronous; the one-argument form is the fallback.
                    javascriptInterfaceMethod = clazz.getMethod(jsb, JSONObject.class, JsCallback.class);
                    async = true;
                } catch (Exception ex) {
                    try {
                        javascriptInterfaceMethod = clazz.getMethod(jsb, JSONObject.class);
                    } catch (Exception ignore) {
                    }
                }

                if (javascriptInterfaceMethod == null) {
                    return ret.toString();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (javascriptInterfaceMethod.getAnnotation(JavascriptInterface.class) == null) {
                        return ret.toString();
                    }
                }

                javascriptInterfaceMethod.setAccessible(true);

                try {
                    if (!async) {
                        // The one-argument form runs right here, on the thread the WebView uses
                        // for interface calls rather than the main thread.
                        Object jsbValue = javascriptInterfaceMethod.invoke(object, jsonObject);
                        ret.put("code", 1);
                        ret.put("message", "success");
                        ret.put("data", jsbValue);
                        return ret.toString();
                    }

                    final JSONObject arg1 = jsonObject;
                    final Method finalJavascriptInterfaceMethod = javascriptInterfaceMethod;

                    // fails when the request carries no callback
                    jsonObject.getString("callback");
                    // Reached only when the callback field exists. Otherwise the catch below
                    // prints the JSONException, nothing is posted, and the code 2 reply is
                    // returned.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only onEvaluate has an effect: the called method replies by handing
                            // it script, which callJs runs in the page.
                            JsCallback callback = new JsCallback() {
                                @Override
                                public void onData(Object data) {
                                }

                                @Override
                                public void complete() {
                                }

                                @Override
                                public void onEvaluate(String js) {
                                    callJs(js);
                                }
                            };
                            try {
                                finalJavascriptInterfaceMethod.invoke(object, new Object[]{arg1, callback});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Success here means the call was queued on the main thread, not that it
                    // finished. An exception from that call is only printed.
                    ret.put("code", 1);
                    ret.put("message", "success");
                    return ret.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ret.toString();
        }
    }

    @Keep
    private void addInternalJavascriptObject() {
        addJavascriptObject(new Object() {

            // Takes a target such as "object.method" and reports {"have": true} only when that
            // object is registered and has a public method of either accepted signature, annotated
            // on API 17 and later. For example, "SHBridge.hasNativeMethod" gives true.
            @JavascriptInterface
            @Keep
            public JSONObject hasNativeMethod(JSONObject jsonObject) {
                String jsb = jsonObject.optString("target");
                jsb = jsb.trim();
                String[] nameStr = splitTarget(jsb);
                jsb = nameStr[1];
                Object obj = bridgeObjects.get(nameStr[0]);
                boolean exist = false;
                if (obj != null) {
                    Method method = null;
                    Class clazz = obj.getClass();
                    try {
                        method = clazz.getMethod(jsb, JSONObject.class, JsCallback.class);
                    } catch (Exception ignore) {
                    }
                    if (method == null) {
                        try {
                            method = clazz.getMethod(jsb, JSONObject.class);
                        } catch (Exception ignore) {
                        }
                    }

                    if (method != null) {
                        exist = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (method.getAnnotation(JavascriptInterface.class) == null) {
                                exist = false;
                            }
                        }
                    }
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("have", exist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return result;
            }


            @JavascriptInterface
            @Keep
            public void registerMethodAsync(JSONObject o) {
                // The message name comes from params.msg, and the success and fail callback names
                // come from the top level; a blank msg registers nothing.
                JSONObject params = o.optJSONObject("params");
                String msg = params.optString("msg");
                msg = msg.trim();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                String callbackString = o.optString("callback");
                String failCallbackString = o.optString("failCallback");

                AsyncHandler h = new AsyncHandler();
                h.setSuccessCallback(callbackString);
                h.setFailCallback(failCallbackString);
                asyncHandlers.put(msg, h);
            }
        }, "SHBridge");
    }

    private JSONObject undefinedMethodResponse() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 2);
            ret.put("message", "method undefined");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private String[] splitTarget(String jsb) {
        String className = "";
        // Splits at the last dot, so "a.b.c" gives object "a.b" and method "c". With no dot, the
        // object name is empty.
        int index = jsb.lastIndexOf('.');
        if (index != -1) {
            className = jsb.substring(0, index);
            jsb = jsb.substring(index + 1);
        }
        return new String[]{className, jsb};
    }

    public void onViewDisappear() {
        String js = "javascript:viewDidDisAppear()";
        callJs(js);
    }

    /**
     * Each script goes through callJs, so the three page functions run on the main thread in this
     * order.
     */
    public void onViewAppear() {
        String js = "javascript:viewDidAppear()";
        callJs(js);
        String js2 = "javascript:webViewDidLoad()";
        callJs(js2);
        String js3 = "javascript:ajaxRefreshByMobile()";
        callJs(js3);
    }

    public void onDestroy() {
    }

    /**
     * Runs the task inline when already on the main looper, otherwise queues it on the main
     * handler, so WebView calls stay on the main thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }

        mainHandler.post(runnable);
    }
}

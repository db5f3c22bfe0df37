/*
 * Dispatches JSON requests from the Cocos side, by method name, to public methods of CocosApi, and
 * sends replies back through AppActivity. init must run first, because it creates the CocosApi
 * that callJava searches and that the lifecycle calls forward to. A method taking (JSONObject)
 * answers at once in the returned string. A method taking (JSONObject, Callback) is posted as an
 * AsyncCallTask and answers later through ReplyCallback, with the same call id. Replies carry a
 * code: 1 for success, 2 for method undefined, -1 for error.
 */
package com.calneza.bss.nativeh5.dsbridge;

import android.app.Activity;
import android.content.Context;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.dsbridge.api.CocosApi;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.ThreadUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CocosDsBridge {
    private Context context;
    private CocosApi cocosApi;

    final void callCocosError(int callId, String result, boolean isRemove) {
        // Builds the error envelope by hand. JSONObject.quote escapes the text and String.valueOf
        // turns null into "null", so a result of bad "x" becomes "message": "bad \"x\"" inside a
        // valid object.
        result = "{\"code\": -1," +
                "\"message\": " + JSONObject.quote(String.valueOf(result)) + "," +
                "\"data\": {}" +
                "}";
        callCocos(callId, result, isRemove);
    }


    public void callCocos(int callId, String ret,boolean isRemove) {
        // With no live AppActivity the reply is dropped without notice.
        if (AppActivity.mThis != null) {
            AppActivity.mThis.callCocos(callId, ret, isRemove);
        }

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

    final void logCall(String prefix, String methodName, JSONObject arg, Object result) {
        // The catch keeps a failure while building or writing the log line from breaking the reply
        // that follows it.
        try {
            String log = prefix + ": [" + methodName + "]\n req: " + arg + "\n resp: " + result;
            LogUtil.info(log);
        } catch (Exception ex) {
            LogUtil.errorWithThrowable("log resp", ex);
        }
    }

    public CocosApi getCocosApi() {
        return cocosApi;
    }

    public CocosApi getBridge() {
        return getCocosApi();
    }

    public void init(Activity context){
        this.context = context;
        cocosApi = new CocosApi(context);
    }

    public void onPause(){
        if (cocosApi != null) {
            cocosApi.onPause();
        }
    }

    public void onResume(){
        if (cocosApi != null) {
            cocosApi.onResume();
        }
    }

    /**
     * Returns the immediate reply as a string. The default is the code 2 "method undefined"
     * object, which is also what comes back when arg is not valid JSON or when init has not run.
     */
    public String callJava(String arg, final int callId) {
        JSONObject ret = undefinedMethodResponse();
        try {
            final JSONObject jsonObject = new JSONObject(arg);
            String methodName = jsonObject.optString("method");
            boolean isRemove = jsonObject.optBoolean("isRemove");

            Method javascriptInterfaceMethod = null;
            boolean async = false;

            if (cocosApi == null) {
                return ret.toString();
            }
            // 获取指定方法，传入返回接口进行回调 或 直接返回参数类型
            try {
                // The callback form is tried first, so when CocosApi has both overloads for one
                // name, the asynchronous one wins. getMethod finds only public methods.
                javascriptInterfaceMethod = CocosApi.class.getMethod(methodName, JSONObject.class, Callback.class);
                async = true;
            } catch (Exception ex) {
                try {
                    javascriptInterfaceMethod = CocosApi.class.getMethod(methodName, JSONObject.class);
                } catch (Exception ignore) {
                }
            }

            if (javascriptInterfaceMethod == null) {
                // Unlike the case where cocosApi is null, an unknown name is also pushed to Cocos
                // under the call id, so a caller waiting on that id still gets an answer.
                callCocos(callId, ret.toString(), isRemove);
                return ret.toString();
            }
            LogUtil.info("cocos call java: [" + methodName + "]\n req: " + jsonObject);
            javascriptInterfaceMethod.setAccessible(true);

            try {
                if (!async) {
                    /**
                     * 同一线程中执行 用于消息返回
                     * */
                    Object jsbValue = javascriptInterfaceMethod.invoke(cocosApi, jsonObject);
                    ret.put("code", 1);
                    ret.put("message", "success");
                    ret.put("data", jsbValue);
                    logCall("java call cocos", methodName, jsonObject, ret);
                    return ret.toString();
                }

                // The code 1 returned here only means the call was queued. The real result arrives
                // later through callCocos with callId.
                ThreadUtil.getHandler().post(new AsyncCallTask(this, javascriptInterfaceMethod, cocosApi, jsonObject, methodName, callId, isRemove));

                ret.put("code", 1);
                ret.put("message", "success");
            } catch (Exception e) {
                e.printStackTrace();
                // Reflection wraps what the invoked method threw in an InvocationTargetException,
                // so its cause carries the real message reported with code -1.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                ret = new JSONObject();
                ret.put("code", -1);
                ret.put("message", String.valueOf(cause));
                ret.put("data", new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    public void setActivity(AppActivity act){
        this.context = act;
        if (cocosApi != null) {
            cocosApi.setActivity(act);
        }
    }

    public void setMusicPlaying(boolean isPlaying) {
        SoundManager.getInstance(AppActivity.mThis).setMusicPlaying(isPlaying);
    }

    public void setPlayMusic(boolean isPlaying) {
        setMusicPlaying(isPlaying);
    }

    public void setMusicEnabled(boolean isPlaying) {
        setMusicPlaying(isPlaying);
    }
}

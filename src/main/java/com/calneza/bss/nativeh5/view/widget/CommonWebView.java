/*
 * The WebView every web screen of the app shows (the three web activities, CommonH5Fragment and
 * CommonH5Dialog). It turns on what the pages need (JavaScript, DOM storage, mixed content, a fixed
 * text zoom) and owns the page bridge: an SHBridgeHelper on itself with the app's NativeH5Api
 * registered under the default namespace "", so a page's JSToNative.postMessage({"method":"getCache"
 * ...}) reaches NativeH5Api.getCache. The bridge API exists only when the view is built on an
 * Activity. The host forwards its lifecycle: resume/activate tells the page it is shown, pause that
 * it is hidden, and release or destroy drops the API (its bus observer, the cash callback) once.
 */
package com.calneza.bss.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calneza.bss.nativeh5.dsbridge.SHBridgeHelper;
import com.calneza.bss.nativeh5.dsbridge.api.NativeH5Api;
import com.calneza.business.AppGlobals;
import com.calneza.business.resource.LogUtil;
import com.calneza.business.stats.page.ActivityCodeMap;

public class CommonWebView extends WebView {

    private final SHBridgeHelper bridge = new SHBridgeHelper();
    private final Activity activity;
    /**
     * Null when the view was built on a context that is not an Activity.
     */
    private NativeH5Api nativeApi;
    /**
     * The page id handed out since the last pause. BaseActivity reports getPageName() on resume
     * and on pause, and the page may announce its id in between (userPagePathAsync), so one
     * resume/pause pair must see the same value.
     */
    private String reportedPageId;
    private boolean destroyed;

    public CommonWebView(Context context) {
        super(context);
        this.activity = findActivity(context);
        initSettings();
        initBridge(context);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Pages are laid out for the game's own font sizes, not the system font scale.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccess(false);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
        WebView.setWebContentsDebuggingEnabled(AppGlobals.isDebug());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * init adds the JSToNative interface and tags the user agent, so it runs after the settings
     * above are in place.
     */
    private void initBridge(Context context) {
        bridge.init(this, context);
        if (activity != null) {
            nativeApi = new NativeH5Api(activity);
            bridge.addJavascriptObject(nativeApi, "");
        } else {
            LogUtil.info("CommonWebView without an Activity: no page API registered");
        }
    }

    /**
     * The address the host loads first. It is also the page's "cash" address, so closing the page
     * that was opened with AppActivity's cash URL reports back to the game (NativeH5Api.release).
     */
    public void setOriginalUrl(String url) {
        if (nativeApi != null) {
            nativeApi.setCashUrl(url);
        }
    }

    /**
     * The analytics page name: the id the page announced, or else the host activity's page code.
     */
    public String getPageId() {
        if (reportedPageId == null) {
            reportedPageId = currentPageId();
        }
        return reportedPageId;
    }

    private String currentPageId() {
        String id = nativeApi != null ? nativeApi.getPagePathId() : null;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (activity != null) {
            return ActivityCodeMap.getActivityCode(activity, activity.getClass().getSimpleName());
        }
        return "";
    }

    public void resumeWebView() {
        if (destroyed) {
            return;
        }
        onResume();
        bridge.onViewAppear();
    }

    public void onResumeWebView() {
        resumeWebView();
    }

    /**
     * For hosts without an activity lifecycle of their own (CommonH5Dialog): the page counts as
     * shown from now on.
     */
    public void activate() {
        resumeWebView();
    }

    public void pauseWebView() {
        if (destroyed) {
            return;
        }
        bridge.onViewDisappear();
        onPause();
        reportedPageId = null;
    }

    public void onPauseWebView() {
        pauseWebView();
    }

    public void release() {
        destroy();
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        if (destroyed) {
            return;
        }
        super.reload();
    }

    @Override
    public void stopLoading() {
        if (destroyed) {
            return;
        }
        super.stopLoading();
    }

    /**
     * Safe to call more than once: the hosts call release() and destroy() on their own paths.
     */
    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (nativeApi != null) {
            nativeApi.release();
            nativeApi = null;
        }
        bridge.onDestroy();
        try {
            super.stopLoading();
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViews();
        } catch (Exception e) {
            LogUtil.errorWithThrowable("CommonWebView.destroy", e);
        }
        super.destroy();
    }
}

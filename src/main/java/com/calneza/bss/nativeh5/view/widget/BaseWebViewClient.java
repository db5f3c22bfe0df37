/*
 * The web client every web screen extends. It keeps http(s) and other in-page addresses inside the
 * WebView and hands any other scheme (weixin://, mqqapi://, market://, tel:, intent://...) to the
 * app that handles it, so a page's "open the app" links work instead of showing an error page.
 * Page start, finish and error are logged here; the screens add their own handling after calling
 * super and forward to their PageListener themselves. The JsBridge the screen supplies is kept in a
 * protected field for subclasses; it declares no member to call.
 */
package com.calneza.bss.nativeh5.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calneza.business.resource.LogUtil;
import com.calneza.core.web.bridge.JsBridge;

public class BaseWebViewClient extends WebViewClient {

    /**
     * May be null: CommonH5Dialog passes null when it was built on a non-Activity context.
     */
    protected final Activity activity;
    protected final WebView webView;
    protected final JsBridge jsBridge;

    public BaseWebViewClient(Activity activity, WebView webView, JsBridge jsBridge) {
        this.activity = activity;
        this.webView = webView;
        this.jsBridge = jsBridge;
    }

    /**
     * false keeps the load in the WebView (http, https, about:, data:, file:, javascript:); true
     * means the address was handed to another app, or dropped when no app takes it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "data".equals(scheme) || "file".equals(scheme) || "javascript".equals(scheme)
                || "blob".equals(scheme)) {
            return false;
        }
        openExternal(view, url, scheme);
        return true;
    }

    private void openExternal(WebView view, String url, String scheme) {
        Context context = activity != null ? activity : (view != null ? view.getContext() : null);
        if (context == null) {
            return;
        }
        try {
            Intent intent;
            if ("intent".equals(scheme)) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.info("no app for " + url);
            loadIntentFallback(view, url, scheme);
        } catch (Exception e) {
            LogUtil.errorWithThrowable("open " + url, e);
        }
    }

    /**
     * An intent:// address may name a web page to show when its app is missing.
     */
    private void loadIntentFallback(WebView view, String url, String scheme) {
        if (view == null || !"intent".equals(scheme)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallback) && (fallback.startsWith("http://") || fallback.startsWith("https://"))) {
                view.loadUrl(fallback);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable("fallback " + url, e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.debug("page started: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.debug("page finished: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.error("page error " + errorCode + " " + description + ": " + failingUrl);
    }
}

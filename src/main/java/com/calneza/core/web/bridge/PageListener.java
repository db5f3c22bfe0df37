/*
 * Follows a web page's navigation for the screen that shows it. The screen's web client calls it
 * after its own handling of page start, page finish and load errors; shouldOverrideUrlLoading, when
 * a listener is set, alone decides whether the web view keeps a URL (false) or the app takes it
 * (true).
 */
package com.calneza.core.web.bridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface PageListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}

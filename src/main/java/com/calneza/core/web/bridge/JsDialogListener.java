/*
 * Lets a web screen take over the page's JavaScript dialogs and follow its load progress. The
 * screen's chrome client forwards alert and confirm calls here and returns the answer, true meaning
 * the listener handled the dialog and will resolve the JsResult itself; progress is passed on as
 * 0 to 100 after the screen's own handling. A screen that forwards console messages returns the
 * listener's answer, true meaning the message was handled.
 */
package com.calneza.core.web.bridge;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface JsDialogListener {

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    void onProgressChanged(WebView view, int newProgress);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}

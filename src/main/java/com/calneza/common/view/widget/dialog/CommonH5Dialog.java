/*
 * Shows a web page inside a fixed-size dialog that cannot be cancelled. Around the page sit a
 * title, a progress bar or loading image, an error layout that retries on tap, and a close icon.
 * Builder.create() inflates and binds the layout, reads style flags from the URL, and builds the
 * WebView with its clients; it starts loading at once when the network is available. show() then
 * sends a report and displays the dialog. WebView callbacks drive the progress and error views and
 * are forwarded to optional hooks from overridable factory methods, which return null here. Every
 * dismissal runs release(), which destroys the WebView, drops the observer and unbinds the views.
 */
package com.calneza.common.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.nativeh5.view.widget.BaseChromeClient;
import com.calneza.bss.nativeh5.view.widget.BaseWebViewClient;
import com.calneza.bss.nativeh5.view.widget.CommonWebView;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.core.web.bridge.JsBridge;
import com.calneza.core.web.bridge.JsDialogListener;
import com.calneza.core.web.bridge.PageListener;
import com.calneza.lib.common.util.DensityUtil;
import com.calneza.lib.common.utils.NetworkUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Both constructors are private, so instances come only from Builder.create().
 */
public class CommonH5Dialog extends BaseDialog {

    private CommonH5Dialog(Context context, int theme) {
        super(context, theme);
    }

    private CommonH5Dialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Registered with EventBus in setup() and again in show(), and removed in release();
     * update() is empty, so events have no effect here.
     */
    public static class Builder implements Observer {

        @Bind(R.id.tv_title)
        TextView tv_title;

        private Context context;
        private String title;
        private CommonH5Dialog dialog;
        protected Activity activity;
        protected View dialogView;
        protected boolean hideLeft;
        /**
         * The URL loaded on create and on retry, and the text scanned for style flags in
         * applyTitleAndStyle().
         */
        protected String originalUrl;
        protected RelativeLayout errorLayout;
        protected CommonWebView webView;
        protected FrameLayout webFrame;
        private LinearLayout webContainer;

        /**
         * These are created in initWebView(). jsHandler and webHook stay null unless their factory
         * methods are overridden, and every use checks them for null first.
         */
        private BaseWebViewClient webViewClient;
        private BaseChromeClient chromeClient;
        private JsDialogListener jsHandler;
        private PageListener webHook;
        
        protected ProgressBar progressBar;
        protected ScrollView loadingView;
        protected ImageView loadingImage;
        protected LinearLayout countdownLayout;

        /**
         * activity stays null when context is not an Activity. In that case chromeClient is never
         * created, and a null WebChromeClient is set.
         */
        public Builder(Context context) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            this.context = context;
        }

        /**
         * Overridable hook: when it returns false, initWebView() skips the first load.
         */
        protected boolean shouldShowLoading() {
            return true;
        }

        /**
         * showImageLoading is never assigned, so it stays false and the progress-bar branches
         * below are the ones that run.
         */
        private boolean showImageLoading;
        private int loadingImageRes;

        /**
         * Only acts in image-loading mode, hiding the loading image view.
         */
        protected void hideLoadingView() {
            if (showImageLoading) {

                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs when the error layout is tapped and reloads the original URL.
         */
        protected void onRetry() {
            loadPage();
        }

        /**
         * Checks the network first. When offline, it only shows the error layout and does not call
         * loadUrl or onLoadStart; onLoadStart runs just after loadUrl.
         */
        private void loadPage() {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                Log.d("aaa", "loadWebView mOriginalUrl=" + originalUrl);
                errorLayout.setVisibility(View.GONE);
                webView.loadUrl(originalUrl);
                onLoadStart();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called from PageClient.onReceivedError, after which a tap on the error layout retries
         * through onRetry().
         */
        private void showErrorLayout() {
            errorLayout.setVisibility(View.VISIBLE);
            webView.loadUrl("");
        }

        private void setPageTitle(String title) {
            if (!TextUtils.isEmpty(this.title)) {
            }
        }

        /**
         * Hands JS alert and confirm to jsHandler when it is present, and otherwise to the default
         * client behaviour.
         */
        private class ChromeClient extends BaseChromeClient {

            public ChromeClient(Activity activity) {
                super(activity);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (jsHandler != null) {
                    return jsHandler.onJsAlert(view, url, message, result);
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (jsHandler != null) {
                    return jsHandler.onJsConfirm(view, url, message, result);
                }
                return super.onJsConfirm(view, url, message, result);
            }

            /**
             * A value below 100 updates the bar; 100 hides it and resets it to 0. For example 40
             * shows the bar at 40, and 100 removes it. jsHandler gets every value after this local
             * handling.
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    updateProgress(newProgress);
                } else {
                    hideProgress();
                    setPageTitle(view.getTitle());
                }
                if (jsHandler != null) {
                    jsHandler.onProgressChanged(view, newProgress);
                }
            }
        }

        /**
         * In image-loading mode, hides the progress bar and shows the loading image; otherwise
         * does nothing. initWebView() calls it last.
         */
        private void showLoadedState() {
            if (showImageLoading) {
                progressBar.setVisibility(View.GONE);

                loadingView.setVisibility(View.VISIBLE);

                loadingImage.setImageResource(loadingImageRes);
            }
        }

        /**
         * In bar mode, makes the bar visible and the loading view gone, checking first to avoid
         * repeat setVisibility calls, then sets the progress value.
         */
        private void updateProgress(int newProgress) {
            if (showImageLoading) {
                showLoadedState();

            } else {
                if (progressBar.getVisibility() != View.VISIBLE)
                    progressBar.setVisibility(View.VISIBLE);

                if (loadingView.getVisibility() != View.GONE)
                    loadingView.setVisibility(View.GONE);

                progressBar.setProgress(newProgress);
            }
        }

        /**
         * In bar mode, hides the bar and resets it to 0 so the next load starts from empty.
         */
        private void hideProgress() {
            if (showImageLoading) {

                hideLoadingView();

            } else {
                if (progressBar.getVisibility() != View.GONE)
                    progressBar.setVisibility(View.GONE);

                progressBar.setProgress(0);
            }
        }

        /**
         * Does nothing until create() has built the dialog. The report is sent before display, and
         * exceptions are only printed.
         */
        public void show() {
            try {
                if (dialog != null) {
                    ActivityLogger.reportActivity("1000033", "page", "tanchishezx", "", "", "show");
                    EventBus.getInstance().addObserver(this);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void update(Observable o, Object arg) {
        }


        /**
         * create() must be called before show(). The order matters: inflate and size the view,
         * bind the views, attach the dismiss cleanup, then setup() builds the WebView and may
         * start loading, and finally the WebView is activated.
         */
        public Builder create(String title, String url) {
            this.originalUrl = url;
            this.title = title;
            dialog = new CommonH5Dialog(context, R.style.WeslyDialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            // 450 by 308 dp, applied both to the content view and to the window.
            int width = DensityUtil.dp2px(context, 450);
            int height = DensityUtil.dp2px(context, 308);
            dialogView = inflater.inflate(R.layout.dialog_common_h5_layout, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(dialogView, layoutParams);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(width, height);
            // Back and outside taps do not close the dialog; only the close icon or code can
            // dismiss it.
            dialog.setCancelable(false);
            // Binding precedes setup() so that tv_title is already set when applyTitleAndStyle()
            // writes the title.
            ButterKnife.bind(this, dialogView);
            // Hooking release() to dismissal makes every close path, the close icon included, tear
            // down the WebView and the observer.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    release();
                }
            });
            setup(url, title);
            webView.activate();
            return this;
        }

        /**
         * Hook that runs after the clients are created but before they are attached to the
         * WebView.
         */
        protected void onPostSetup() {
        }

        /**
         * Destroys the WebView and drops the observer through removeObserver(), then unbinds,
         * which nulls tv_title.
         */
        private void release() {
            webView.release();

            removeObserver();

            ButterKnife.unbind(this);
        }

        private void onPageChanged() {
        }

        protected void onSetup() {
        }

        /**
         * Detaches the WebView from its container, stops it and destroys it. Exceptions are
         * printed, so teardown never interrupts dismissal.
         */
        private void destroyWebView() {
            try {
                webContainer.removeAllViews();
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the views, creates the WebView and the optional hooks, then the clients,
         * because PageClient takes the WebView. It attaches the clients and adds the WebView to
         * the container before any load starts.
         */
        private void initWebView() {
            webContainer = (LinearLayout) dialogView.findViewById(R.id.webViewContainer);
            
            progressBar = (ProgressBar)dialogView.findViewById(R.id.progressBar);
            errorLayout = (RelativeLayout) dialogView.findViewById(R.id.error_layout);
            loadingView = (ScrollView) dialogView.findViewById(R.id.fragment_common_h5_sc_loading);
            loadingImage = (ImageView) dialogView.findViewById(R.id.fragment_common_h5_iv_loading);
            countdownLayout = (LinearLayout) dialogView.findViewById(R.id.layout_count_time_circle);
            webView = createWebView();
            webHook = createWebHook();
            jsHandler = createJsHandler();
            if (context instanceof Activity) {
                chromeClient = new ChromeClient((Activity) context);
            }
            webViewClient = new PageClient(activity, webView, createClientFactory());
            onPostSetup();
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            webContainer.addView(webView);
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });

            // The first load runs here, inside create(), so the page may start loading before the
            // dialog is shown.
            if (shouldShowLoading()) {
                loadPage();
            }

            showLoadedState();
        }

        /**
         * Sets the title only when it is non-empty and bound. Style flags in the URL are ignored
         * when it contains isfullscreen=1 or touming=1. Otherwise justshowstatusbar=1 removes the
         * frame padding, and failing that isHideLeft=1 sets hideLeft; e.g.
         * "a?justshowstatusbar=1&isHideLeft=1" only removes the padding.
         */
        private void applyTitleAndStyle() {
            webFrame = (FrameLayout) dialogView.findViewById(R.id.fg_web);
            if (tv_title != null &&
                    !TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }

            if (originalUrl != null) {
                if (!originalUrl.contains("isfullscreen=1") && !originalUrl.contains("touming=1")) {
                    if (originalUrl.contains("justshowstatusbar=1")) {

                        webFrame.setPadding(0, 0, 0, 0);
                        
                    } else if (originalUrl.contains("isHideLeft=1")) {
                        hideLeft = true;
                    }
                }
            }
        }

        /**
         * Fixed order: style from the URL, then the WebView, then the subclass hook, then observer
         * registration.
         */
        private void setup(String url, String title) {
            applyTitleAndStyle();
            initWebView();
            onSetup();
            EventBus.getInstance().addObserver(this);
        }

        /**
         * Dismissing triggers release() through the dismiss listener. Nulling the dialog makes
         * later show() calls do nothing.
         */
        public void dismiss() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Besides unregistering, this also destroys the WebView, so the page cannot be used after
         * it.
         */
        public void removeObserver() {
            EventBus.getInstance().deleteObserver(this);
            destroyWebView();
        }

        /**
         * Overridable factory; built on activity, not on context.
         */
        protected CommonWebView createWebView() {
            return new CommonWebView(activity);
        }

        /**
         * Overridable factories. The base versions return null, so the hook checks fall back to
         * default handling.
         */
        protected JsBridge createClientFactory() {
            return null;
        }

        protected JsDialogListener createJsHandler() {
            return null;
        }

        protected PageListener createWebHook() {
            return null;
        }

        /**
         * Hook called right after each loadUrl in loadPage().
         */
        protected void onLoadStart() {
        }

        /**
         * The close icon dismisses through dismiss(), which also leads to release().
         */
        @OnClick({R.id.iv_close})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
            }
        }

        /**
         * Each callback runs the base client first and then forwards the event to webHook when it
         * is set.
         */
        private class PageClient extends BaseWebViewClient {

            PageClient(Activity activity, WebView webView, JsBridge factory) {
                super(activity, webView, factory);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageChanged();
                if (webHook != null) {
                    webHook.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageChanged();
                if (webHook != null) {
                    webHook.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error layout is shown before webHook is told, so retry is offered even when
                // a hook is set.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorLayout();
                if (webHook != null) {
                    webHook.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When webHook is set, it alone decides whether the URL is overridden.
                if (webHook != null) {
                    return webHook.shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
    }
}

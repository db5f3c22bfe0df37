/*
 * Shows a full-screen web page in a CommonWebView that is built in code and placed in
 * webViewContainer, with a floating close button in place of a title bar. onCreate reads every
 * option from the launching Intent first, because initLayout and initViews depend on those fields.
 * It then loads the content when shouldAutoLoad allows and shows the preloading placeholder.
 * Progress reported by ActivityChromeClient drives either the thin progress bar or the preloading
 * image and dialog, as chosen by the show_preloading extra. Load errors from ActivityWebClient
 * show the error layout, and clicking it retries the load.
 */
package com.calneza.bss.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.bridge.JsBridge;
import com.calneza.core.web.bridge.JsDialogListener;
import com.calneza.core.web.bridge.PageListener;
import com.calneza.bss.nativeh5.view.widget.BaseChromeClient;
import com.calneza.bss.nativeh5.view.widget.BaseWebViewClient;
import com.calneza.bss.nativeh5.view.widget.CommonWebView;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.utils.StatusBarUtils;

import java.util.Observable;
import java.util.Observer;

public class NotTitleWebActivity extends BaseActivity implements Observer {

    /**
     * Created lazily the first time preloading mode shows it, then reused for later shows; it
     * stays null while show_preloading is false.
     */
    private WProgressDialogWithNoBg loadingDialog2;
    private View closeButton;
    private FrameLayout webFrame;

    protected CommonWebView webView;

    /**
     * The page address from the url extra. loadContent uses it only when html is empty, and
     * initLayout scans it for the KeyBoardAdjust=1 flag.
     */
    protected String url;
    private String title;
    protected String from;
    /**
     * Inline markup from the html extra; when non-empty it takes priority over url in loadContent.
     */
    private String html;
    /**
     * Drawable resource put into loadingImage during preloading; it is 0 when the extra is absent.
     */
    private int preloadingImageId;
    protected boolean hideCloseButton;

    private BaseWebViewClient webClient;
    private BaseChromeClient chromeClient;

    private PageListener pageCallback;
    private JsDialogListener jsCallback;

    private LinearLayout webViewContainer;
    protected RelativeLayout errorLayout;
    protected LinearLayout countTimeCircleLayout;
    private ProgressBar progressBar;
    protected ScrollView loadingScrollView;
    protected ImageView loadingImage;

    protected boolean hideTitleLeft;
    private boolean showShareButton;
    private boolean hideTitle;
    /**
     * Chooses the loading indicator: true uses the preloading image and the no-background dialog,
     * false uses the progress bar.
     */
    private boolean showPreloading;

    @Override
    protected String getPageName() {
        return webView.getPageId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Subclasses can return false to keep onCreate from loading; loading then starts through
     * onErrorClick or the error layout click.
     */
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_invite_h5);
        EventBus.getInstance().addObserver(this);
        readIntentExtras();
        initLayout();
        initViews();

        showPreloading();
        if (shouldAutoLoad()) {
            refresh();
        }
        hideContentView();
    }

    @Override
    protected void onDestroy() {
        hidePreloading();
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        releaseWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResumeWebView();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null || !(arg instanceof EventMessage)) {
            return;
        }
        EventMessage eventMessage = (EventMessage) arg;
        switch (eventMessage.getType()) {
            case 6:
                finish();
                break;
            case 12:
                if (webView != null) {
                    webView.reload();
                }
                break;
        }
    }

    /**
     * Missing booleans default to false, missing strings to null and the preloading image id to 0.
     * noAnimation is declared outside this class.
     */
    private void readIntentExtras() {
        Intent extras = getIntent();
        url = extras.getStringExtra("url");
        hideCloseButton = extras.getBooleanExtra("H5_KEY_HIDE_CLOSE_BUTTON", false);
        noAnimation = extras.getBooleanExtra("ANIM", false);
        from = extras.getStringExtra("from");
        html = extras.getStringExtra("html");
        title = extras.getStringExtra("title");
        hideTitle = extras.getBooleanExtra("hideTitle", false);
        showShareButton = extras.getBooleanExtra("showShareBtn", false);
        hideTitleLeft = extras.getBooleanExtra("hide_title_left", false);
        showPreloading = extras.getBooleanExtra("show_preloading",false);
        preloadingImageId = extras.getIntExtra("preloading_image_id",0);
    }

    private void initViews() {
        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        countTimeCircleLayout = (LinearLayout) findViewById(R.id.layout_count_time_circle);
        loadingScrollView = (ScrollView) findViewById(R.id.sc_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);

        // The url is recorded as the view's original address before any load is started.
        webView = new CommonWebView(this);
        webView.setOriginalUrl(url);

        pageCallback = createPageCallback();
        jsCallback = createJsHandler();

        // Both clients are inner classes, so their callbacks call this activity's progress and
        // error helpers directly.
        chromeClient = new ActivityChromeClient(this);
        webClient = new ActivityWebClient(this, webView, createWebViewHandler());

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, params);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick();
            }
        });
    }

    protected void onErrorClick() {
        refresh();
    }

    /**
     * Connectivity is checked first: with no network only the error layout is shown and nothing
     * loads. With a network the error layout is hidden, then html is loaded as text/html in UTF-8
     * if present, otherwise url.
     */
    private void loadContent() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            hidePreloading();
        }
    }

    /**
     * Called from onReceivedError; the error layout stays visible until a click on it runs refresh
     * again.
     */
    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.loadUrl("");
    }

    /**
     * Acts only when show_preloading is true: it hides the progress bar, shows the scroll view
     * with the preloading image, and shows the dialog. It also runs on every progress update below
     * 100, so the one dialog instance is reused and show is repeated.
     */
    private void showPreloading() {
        if (showPreloading) {
            progressBar.setVisibility(View.GONE);
            loadingScrollView.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(preloadingImageId);
            if (loadingDialog2 == null) {
                loadingDialog2 = ProgressDialogs.createNoBgProgress(this);
            }
            loadingDialog2.show();
        }
    }

    /**
     * Reverses showPreloading by dismissing the dialog if it is showing and hiding the preloading
     * view; it does nothing when preloading is off.
     */
    protected void hidePreloading() {
        if (showPreloading){
            if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            loadingScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives values below 100. In preloading mode it keeps the placeholder up. Otherwise it
     * shows the bar, hides the preloading view and sets the value; for example 40 fills 40 of the
     * bar's default maximum of 100.
     */
    private void updateProgress(int progress) {
        if (showPreloading) {
            showPreloading();
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadingScrollView.getVisibility() != View.GONE) {
                loadingScrollView.setVisibility(View.GONE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Runs when progress reaches 100. In preloading mode it removes the placeholder and dialog;
     * otherwise it hides the bar and sets it back to 0 for the next load.
     */
    private void resetProgress() {
        if (showPreloading) {
            hidePreloading();
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * refresh, startLoading and onErrorClick all end in loadContent.
     */
    private void refresh() {
        startLoading();
    }

    /**
     * The view is detached from its container and stopped before destroy. Any exception during
     * teardown is printed and swallowed, so onDestroy still completes.
     */
    private void releaseWebView() {
        try {
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoading() {
        loadContent();
    }

    /**
     * Needs hideCloseButton, showShareButton and url to be read already. A url containing
     * KeyBoardAdjust=1 hides the status bar, and any non-null url clears the web frame padding.
     * The close button's top margin grows by the status bar height because the translucent status
     * bar lets content draw beneath it; for example a 16 px margin and a 24 px bar give 40 px.
     */
    protected void initLayout() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setVisibility(hideCloseButton ? View.GONE : View.VISIBLE);
        webFrame = (FrameLayout) findViewById(R.id.fg_web);
        if (showShareButton) {
            initShareButton();
            initShareMenu();
        }
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                StatusBarUtils.setStatusBarVisible(this, false);
            }
            webFrame.setPadding(0, 0, 0, 0);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        lp.topMargin = lp.topMargin + ScreenUtils.getStatusBarHeight(this);
        closeButton.setLayoutParams(lp);
    }

    private void initShareButton() {
    }

    /**
     * Hook for subclasses; it runs only when the showShareBtn extra is true.
     */
    protected void initShareMenu() {
    }

    /**
     * Supplies the JsBridge handed to ActivityWebClient; the base class supplies none.
     */
    protected JsBridge createWebViewHandler() {
        return null;
    }

    protected JsDialogListener createJsHandler() {
        return null;
    }

    protected PageListener createPageCallback() {
        return null;
    }

    /**
     * Passes page events through to BaseWebViewClient, and on a load error it also shows the error
     * layout through showError.
     */
    private class ActivityWebClient extends BaseWebViewClient {
        ActivityWebClient(Activity activity, WebView webView, JsBridge jsHandler) {
            super(activity, webView, jsHandler);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageCallback != null) {
                pageCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageCallback != null) {
                pageCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pageCallback != null) {
                return pageCallback.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
            if (pageCallback != null) {
                pageCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Results for request code 1 are routed back to this client by onActivityResult.
     */
    private class ActivityChromeClient extends BaseChromeClient {
        public ActivityChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (jsCallback != null) {
                return jsCallback.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (jsCallback != null) {
                return jsCallback.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100) {
                updateProgress(newProgress);
            } else {
                resetProgress();
            }

            if (jsCallback != null) {
                jsCallback.onProgressChanged(view, newProgress);
            }
        }
    }
}

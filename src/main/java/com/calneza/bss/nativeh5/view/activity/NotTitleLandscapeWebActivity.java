/*
 * Shows one WebView page with no title bar handling, only a close button floating over the
 * content, and loads either inline HTML or a URL from the launching Intent. onCreate makes the
 * status bar translucent, reads the extras and places the close button below the status bar. It
 * then builds the WebView with its two inner clients and starts loading, unless a subclass opts
 * out. Progress from the chrome client drives either a thin progress bar or a preloading screen,
 * and load errors from the web client swap in a tappable retry layout. The activity observes the
 * shared EventBus between onCreate and onDestroy for finish and reload messages.
 */
package com.calneza.bss.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 无标题(activity标题栏处理) 横竖屏 WebActivity 基类
 */
public class NotTitleLandscapeWebActivity extends BaseActivity implements Observer {

    /**
     * From the "url" extra; a non-null value also clears fgWeb's padding in initCloseButton.
     */
    protected String url;

    protected String source;

    /**
     * Inline HTML from the "html" extra; when non-empty it is loaded in place of url.
     */
    private String html;

    private String title;

    private boolean hideTitle;

    protected boolean hideTitleLeft;

    /**
     * 是否显示预加载动画
     */
    private boolean showPreloading;

    /**
     * 预加载图片
     */
    private int preloadingImageId;

    /**
     * Created lazily on the first preloading display and reused for later calls.
     */
    private WProgressDialogWithNoBg progressDialog;


    protected CommonWebView webView;

    protected RelativeLayout errorLayout;

    protected LinearLayout countTimeCircleLayout;

    private boolean showShareBtn;

    private LinearLayout webViewContainer;

    private ProgressBar progressBar;

    private FrameLayout fgWeb;


    protected ScrollView loadingScroll;
    protected ImageView loadingImage;

    // 由 createPageListener() 赋值，默认为 null
    private PageListener pageListener;

    // 由 createJsDialogListener() 赋值，默认为 null
    private JsDialogListener jsDialogListener;

    /**
     * 隐藏关闭按钮
     */
    protected boolean hideCloseButton;
    /**
     * Looked up in initCloseButton. Its layout parameters must be FrameLayout ones, because the
     * top margin is adjusted through that type.
     */
    private View closeButton;


    /**
     * Created in initViews; chromeClient also receives results for request code 1.
     */
    private BaseWebViewClient clientHelper;
    private BaseChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate and setContentView so the
        // layout extends under the status bar, which is why initCloseButton pushes the close
        // button down. Extras are read before initCloseButton and initViews use them, and
        // retryLoad needs the WebView made in initViews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_invite_h5);
        // Removed again in onDestroy. Events that arrive before initViews see a null webView,
        // which update checks for.
        EventBus.getInstance().addObserver(this);
        readIntentExtras();
        initCloseButton();
        initViews();
        showPreloadingDialog();
        if (shouldLoadOnCreate()) {
            retryLoad();
        }
        hideContentView();
    }

    /**
     * Returning false skips the initial load; the page stays empty until onRetryClick runs.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }


    @Override
    protected void onDestroy() {
        // After deregistering from the bus, no event can reach the WebView that releaseWebView
        // destroys.
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        dismissLoading();
        releaseWebView();
    }

    /**
     * Detaches the WebView before stopping and destroying it; exceptions are printed and swallowed
     * so onDestroy runs to its end.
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

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to the chrome client.
        if (requestCode == 1) {
            this.chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageName() {
        return webView.getPageId();
    }


    private void readIntentExtras() {
        // Absent extras fall back to null, false or 0; noAnimation is a field inherited from
        // BaseActivity.
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.hideCloseButton = intent.getBooleanExtra("H5_KEY_HIDE_CLOSE_BUTTON", false);
        this.noAnimation = intent.getBooleanExtra("ANIM", false);
        this.source = intent.getStringExtra("from");
        this.html = intent.getStringExtra("html");
        this.title = intent.getStringExtra("title");
        this.hideTitle = intent.getBooleanExtra("hideTitle", false);
        this.showShareBtn = intent.getBooleanExtra("showShareBtn", false);
        this.hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        this.showPreloading = intent.getBooleanExtra("show_preloading", false);
        this.preloadingImageId = intent.getIntExtra("preloading_image_id", 0);
    }

    private void initViews() {
        // The WebView is built in code, given both clients, and then added to the container
        // filling it in both directions. A tap on the error layout retries through the overridable
        // onRetryClick.
        webViewContainer = findViewById(R.id.webViewContainer);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error_layout);
        countTimeCircleLayout = findViewById(R.id.layout_count_time_circle);
        loadingScroll = findViewById(R.id.sc_loading);
        loadingImage = findViewById(R.id.iv_loading);

        webView = new CommonWebView(this);
        webView.setOriginalUrl(url);

        //创建pagelistener
        pageListener = createPageListener();
        jsDialogListener = createJsDialogListener();
        chromeClient = new NotTitleWebChromeClient(this);
        clientHelper = new NotTitleWebViewClient(this, webView, createJsBridge());
        webView.setWebViewClient(clientHelper);
        webView.setWebChromeClient(chromeClient);

        webViewContainer.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick();
            }
        });
    }

    protected PageListener createPageListener() {
        return null;
    }

    protected JsDialogListener createJsDialogListener() {
        return null;
    }

    /**
     * Hook for subclasses to supply the bridge handed to the web client; returns null by default.
     */
    protected JsBridge createJsBridge() {
        return null;
    }

    private void loadContent() {
        // Inline HTML wins over the URL whenever it is non-empty. Without a network nothing is
        // loaded and only the error layout shows; a connected attempt first hides any earlier
        // error layout.
        if (NetworkUtils.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(this.url);
            }
        } else {
            dismissLoading();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same loadContent path as the first load; it is reached from the error layout tap.
     */
    protected void onRetryClick() {
        retryLoad();
    }

    private void showError() {
        // Reached from onReceivedError; the layout stays visible until a connected retry hides it.
        errorLayout.setVisibility(View.VISIBLE);

        // 显示失败后清空url
        webView.loadUrl("");
    }

    private void showPreloadingDialog() {
        // Has no effect unless show_preloading was set. In that case the progress bar gives way to
        // the preloading image and the single dialog is shown, again on every progress tick below
        // 100.
        if (showPreloading) {
            progressBar.setVisibility(View.GONE);
            loadingScroll.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(this.preloadingImageId);
            if (progressDialog == null) {
                progressDialog = ProgressDialogs.createNoBgProgress(this);
            }
            progressDialog.show();
        }
    }

    /**
     * In preloading mode the preloading screen is refreshed. Otherwise the bar is shown, the
     * preloading scroll is hidden and the bar is set to n, so 60 sets it to 60.
     */
    private void updateProgress(int n) {
        if (showPreloading) {
            showPreloadingDialog();
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadingScroll.getVisibility() != View.GONE) {
                loadingScroll.setVisibility(View.GONE);
            }
            progressBar.setProgress(n);
        }
    }

    /**
     * Protected so subclasses can end the preloading screen themselves; it does nothing when
     * preloading is off.
     */
    protected void dismissLoading() {
        if (showPreloading) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            loadingScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at progress 100: it ends the preloading screen, or hides the bar and resets it to 0 for
     * the next load.
     */
    private void hideProgress() {
        if (showPreloading) {
            dismissLoading();
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Both the first load and every retry go through this chain into loadContent.
     */
    private void retryLoad() {
        reloadContent();
    }

    private void reloadContent() {
        loadContent();
    }


    @Override
    public void onBackPressed() {
        // Walks WebView history first and finishes only when no history is left; no other back
        // control is wired in this class.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Anything other than an EventMessage is ignored. Type 6 finishes the activity, type 12
        // reloads the page, and other types do nothing.
        if (data != null && data instanceof EventMessage) {
            EventMessage mEventMessage = (EventMessage) data;
            switch (mEventMessage.getType()) {
                case 6:
                    finish();
                    break;
                case 12:
                    // Guards against events that arrive before initViews assigns webView.
                    if (null != webView) {
                        webView.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void initShareButton() {
    }


    /**
     * webview webactivity 关闭按钮
     */
    protected void initCloseButton() {
        // Runs after readIntentExtras, so hideCloseButton and url are already known, and before
        // initViews, so webView does not exist yet.
        closeButton = findViewById(R.id.iv_close);
        closeButton.setVisibility(hideCloseButton ? View.GONE : View.VISIBLE);
        fgWeb = findViewById(R.id.fg_web);

        // onShareButtonReady is called only when showShareBtn is set.
        if (showShareBtn) {
            initShareButton();
            onShareButtonReady();
        }
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                StatusBarUtils.setKeyboardAdjustEnabled(this, false);
            }

            // Any non-null url, even an empty one, removes fgWeb's padding on every side.
            fgWeb.setPadding(0, 0, 0, 0);
        }
        // The close button always finishes the activity directly, skipping WebView history.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                closeButton.getLayoutParams();
        // Adds the status bar height to the layout's own margin to keep the button below the
        // translucent status bar; for example, 12 px plus a 63 px status bar gives 75 px. Each
        // call adds the height again, so this must run only once per view.
        params.topMargin += ScreenUtils.getStatusBarHeight(this);
        closeButton.setLayoutParams(params);
    }

    /**
     * Subclass hook, empty here.
     */
    protected void onShareButtonReady() {
    }

    /**
     * JavaScript alert and confirm stay with BaseChromeClient; only progress is turned into the
     * activity's progress display.
     */
    private class NotTitleWebChromeClient extends BaseChromeClient {
        public NotTitleWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (NotTitleLandscapeWebActivity.this.jsDialogListener != null) {
                return NotTitleLandscapeWebActivity.this.jsDialogListener.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (NotTitleLandscapeWebActivity.this.jsDialogListener != null) {
                return NotTitleLandscapeWebActivity.this.jsDialogListener.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values below 100 update the bar or the preloading screen, and 100 ends it; no page
            // title is read here.
            if (newProgress < 100 ) {
                updateProgress(newProgress);
            } else {
                hideProgress();
            }
            if (NotTitleLandscapeWebActivity.this.jsDialogListener != null) {
                NotTitleLandscapeWebActivity.this.jsDialogListener.onProgressChanged(view, newProgress);
            }
        }
    }

    /**
     * Adds nothing to BaseWebViewClient except showing the error layout after a load error.
     */
    private class NotTitleWebViewClient extends BaseWebViewClient {

        NotTitleWebViewClient(Activity activity, WebView webView, JsBridge jsBridge) {
            super(activity, webView, jsBridge);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            if (NotTitleLandscapeWebActivity.this.pageListener != null) {
                NotTitleLandscapeWebActivity.this.pageListener.onPageStarted(view, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (NotTitleLandscapeWebActivity.this.pageListener != null) {
                NotTitleLandscapeWebActivity.this.pageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Runs after the base handling, so the error layout replaces the failed page.
            NotTitleLandscapeWebActivity.this.showError();
            if (NotTitleLandscapeWebActivity.this.pageListener != null) {
                NotTitleLandscapeWebActivity.this.pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (NotTitleLandscapeWebActivity.this.pageListener != null) {
                return NotTitleLandscapeWebActivity.this.pageListener.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}

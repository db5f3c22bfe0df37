/*
 * Hosts one WebView page under a title bar, loading either inline HTML or a URL taken from the
 * launching Intent. onCreate reads the extras and sets up the title bar from them and from flags
 * inside the URL. It then builds the WebView with its two inner clients and starts loading, unless
 * a subclass opts out. The inner clients feed page events back into the activity: progress drives
 * either a thin progress bar or a full preloading screen, page start and finish re-check the back
 * button, and load errors swap in a tappable retry layout. The activity also observes the shared
 * EventBus from creation to destruction, so event messages can finish it or reload the page.
 */
package com.calneza.bss.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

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
import com.calneza.business.resource.LogUtil;
import com.calneza.common.view.widget.TitleBar;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.utils.StatusBarUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class CommonWebActivity extends BaseActivity implements Observer {

    /**
     * Page address from the "url" extra. initTitleBar also scans it for query flags, and it is
     * handed to the WebView as its original URL.
     */
    protected String url;

    protected String source;

    /**
     * Inline HTML from the "html" extra; when non-empty it is loaded instead of url.
     */
    private String html;

    /**
     * Fixed title from the "title" extra; when set, updateTitle never replaces it with the page's
     * own title.
     */
    private String title;

    /**
     * When true, updateTitle blanks every page title instead of showing it.
     */
    private boolean hideTitle;

    /**
     * Hides the back button. The isHideLeft=1 URL flag can also switch it on later, and
     * updateBackButton honours it on every page event.
     */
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
     * Created lazily on the first preloading display and reused afterwards, so at most one
     * instance exists per activity.
     */
    private WProgressDialogWithNoBg progressDialog;

    private boolean showShareBtn;
    protected TitleBar titleBar;

    protected CommonWebView webView;
    protected RelativeLayout errorLayout;

    protected LinearLayout countTimeCircleLayout;

    private LinearLayout webViewContainer;
    private ProgressBar progressBar;

    protected ScrollView loadingScroll;
    protected ImageView loadingImage;
    private FrameLayout fgWeb;

    // 由 createPageListener() 赋值，默认为 null
    private PageListener pageListener;
    // 由 createJsDialogListener() 赋值，默认为 null
    private JsDialogListener jsDialogListener;
    /**
     * Both clients are created in initViews and attached to the WebView; chromeClient also
     * receives results for request code 1 from onActivityResult.
     */
    private BaseWebViewClient clientHelper;
    private BaseChromeClient chromeClient;

    /**
     * Hook for subclasses to supply the bridge handed to the WebView client; returns null by
     * default.
     */
    protected JsBridge createJsBridge() {
        return null;
    }

    protected PageListener createPageListener() {
        return null;
    }

    protected JsDialogListener createJsDialogListener() {
        return null;
    }

    /**
     * Returning false skips the initial load in onCreate; the page then stays empty until
     * onRetryClick runs.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Subclass hook, called only from initTitleBar and only when showShareBtn is set.
     */
    protected void onTitleBarReady() {
    }

    /**
     * Order matters here. Extras must be read before initTitleBar and initViews use url, title and
     * the hide flags, and initViews must create the WebView before retryLoad loads into it. The
     * orientation reset runs before super.onCreate so the base creation already sees the cleared
     * value. The preloading screen is shown right after the load starts, and hideProgress removes
     * it when progress reaches 100.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重新设置 oritentation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_h5);
        // Removed again in onDestroy. An event that arrives before initViews finds webView still
        // null, which update checks for.
        EventBus.getInstance().addObserver(this);
        readIntentExtras();
        initTitleBar();
        initViews();
        if (shouldLoadOnCreate()) {
            retryLoad();
        }
        showPreloadingDialog();
        hideContentView();
    }

    @Override
    protected void onDestroy() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // After deregistering from the bus, update can no longer reach the WebView that
        // releaseWebView destroys.
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        releaseWebView();
    }

    /**
     * Detaches the WebView from its container before stopping and destroying it. Any exception is
     * printed and swallowed, so teardown does not abort onDestroy.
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
        // Only request code 1 is forwarded to the chrome client; other results stop at the base
        // class.
        if (requestCode == 1) {
            this.chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageName() {
        // The page name comes from the WebView's page id rather than from the activity.
        return webView.getPageId();
    }

    private void readIntentExtras() {
        // Each extra falls back to null, false or 0 when absent; noAnimation is a field inherited
        // from BaseActivity.
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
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
        // The WebView is built in code rather than inflated, and it is added to webViewContainer
        // only after both clients are attached. A tap on the error layout goes through the
        // overridable onRetryClick.
        webViewContainer = findViewById(R.id.webViewContainer);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error_layout);
        countTimeCircleLayout = findViewById(R.id.layout_count_time_circle);
        loadingScroll = findViewById(R.id.sc_loading);
        loadingImage = findViewById(R.id.iv_loading);

        webView = new CommonWebView(this);
        webView.setOriginalUrl(url);

        pageListener = createPageListener();
        jsDialogListener = createJsDialogListener();
        chromeClient = new CommonWebChromeClient(this);
        clientHelper = new CommonWebViewClient(this, webView, createJsBridge());
        webView.setWebViewClient(clientHelper);
        webView.setWebChromeClient(chromeClient);
        webViewContainer.addView(webView);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick();
            }
        });
    }

    // Activity 是透明/悬浮时要重新设置 orientation
    private void fixOrientation() {
        try {
            // Reaches the hidden mActivityInfo field through reflection and sets its
            // screenOrientation to -1, the platform's unspecified orientation. If the field is
            // missing, the exception is printed and nothing changes.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the platform's hidden ActivityInfo.isTranslucentOrFloating with the theme's window
     * attributes, which are fetched through the internal styleable Window array. Any reflection
     * failure is printed and yields false, so orientation handling stays at the default. The
     * reflection runs on every call from onCreate and setRequestedOrientation.
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            Class translucentConversionListenerClazz = Class.forName("com.android.internal.R$styleable");
            Field field = translucentConversionListenerClazz.getField("Window");
            int[] o = (int[]) field.get(null);
            TypedArray ta2 = obtainStyledAttributes(o);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucent = (Boolean) m.invoke(null, ta2);
            ta2.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    private void loadContent() {
        // Inline HTML wins over the URL whenever it is non-empty: with both extras set, only the
        // HTML is shown. Without a network nothing is loaded and only the error layout appears; a
        // connected attempt first hides any earlier error layout.
        if (NetworkUtils.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                LogUtil.info("load url: " + this.url);
                webView.loadUrl(this.url);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applied only when progress reaches 100. An Intent title takes precedence and is kept. An
     * empty page title, one of the three listed placeholder titles, or hideTitle being set each
     * yield a blank bar; otherwise the page title is shown. For example, with no Intent title and
     * a page titled about:blank, the bar is blank.
     */
    private void updateTitle(String aTitle) {
        if (!TextUtils.isEmpty(title)) {
            // 如果本来就有title，不去重设title
            return;
        }

        if (TextUtils.isEmpty(aTitle)) {
            titleBar.setTitelText("");
            return;
        }

        if ("找不到网页".equals(aTitle) || "网页无法打开".equals(aTitle) || "about:blank".equals(aTitle)) {
            titleBar.setTitelText("");
            return;
        }

        if (hideTitle) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(aTitle);
        }
    }

    private void updateBackButton() {
        // Re-checked on every page start and finish: the button shows only when the WebView has
        // history and hideTitleLeft is false. So on the first page it is hidden even though
        // initTitleBar showed it.
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setBackButtonVisible(true);
        } else {
            titleBar.setBackButtonVisible(false);
        }
    }

    /**
     * Protected retry hook reached from the error layout tap; it runs the same loadContent path as
     * the first load.
     */
    protected void onRetryClick() {
        retryLoad();
    }

    private void showError() {
        // Reached from onReceivedError; the error layout stays visible until a connected
        // loadContent hides it.
        errorLayout.setVisibility(View.VISIBLE);

        // 显示失败后不显示title
        titleBar.setTitelText("");
        // 显示失败后清空url
        webView.loadUrl("");
    }

    private void initShareButton() {}

    /**
     * Runs after readIntentExtras and before initViews, so webView is still null here; the
     * left-button listener touches it only when tapped. URL flags are matched with contains in an
     * else-if chain, so only the first match applies. A URL with both isfullscreen=1 and
     * isHideLeft=1 hides the whole bar but leaves hideTitleLeft as the Intent set it.
     * KeyBoardAdjust=1 is checked independently of that chain.
     */
    protected void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        fgWeb = findViewById(R.id.fg_web);
        if (!hideTitleLeft) {
            titleBar.setBackButtonVisible(true);
        } else {
            titleBar.setBackButtonVisible(false);
        }

        // The title_bar_back extra can only hide the close button, never show it.
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setCloseButtonVisible(false);
        }

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }

        // Hides an open keyboard first, then steps back through WebView history, and finishes the
        // activity only when no history is left.
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick() {
                if (ScreenUtils.isKeyboardShowing(CommonWebActivity.this)) {
                    ScreenUtils.hideKeyboard(CommonWebActivity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // The second left button always finishes directly, skipping WebView history.
        titleBar.setLeftSecondBtnOnClickListener(new TitleBar.OnLeftSecondButtonClickListener() {
            @Override
            public void onLeftSecondBtnClick() {
                finish();
            }
        });

        if (showShareBtn) {
            initShareButton();
            onTitleBarReady();
        }
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                StatusBarUtils.setKeyboardAdjustEnabled(this, false);
            }

            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
            } else if (url.contains("isHideLeft=1")) {
                hideTitleLeft = true;
                titleBar.setBackButtonVisible(false);
            }
        }
    }

    /**
     * 显示预加载loading
     */
    private void showPreloadingDialog() {
        // Does nothing unless show_preloading was set. In that case the progress bar gives way to
        // the preloading image and the single dialog is shown. updateProgress calls this again on
        // every tick below 100.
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
     * Chooses between two display modes by showPreloading. In preloading mode the preloading
     * screen is refreshed; otherwise the thin bar is made visible, the preloading scroll is hidden
     * and the bar is set to n, so 45 moves it to 45.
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
     * Protected so subclasses can end the preloading screen early; it does nothing when preloading
     * is off.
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
     * Counterpart of updateProgress at 100: it ends the preloading screen, or hides the bar and
     * resets it to 0 so the next page starts from empty.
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
     * The first load, error-layout retries and subclass retries all end in loadContent through
     * this chain.
     */
    private void retryLoad() {
        reloadContent();
    }

    private void reloadContent() {
        loadContent();
    }

    @Override
    public void onBackPressed() {
        // Hardware back mirrors the title-bar back button, but without hiding the keyboard.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    // 8.0 上透明/悬浮的 Activity 忽略方向设置
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On any other version, or for an opaque window, the request passes straight to the
        // platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called by the EventBus observable; anything that is not an EventMessage is ignored. Type
        // 6 finishes the activity, type 12 reloads the current page, and other types do nothing.
        if (data != null && data instanceof EventMessage) {
            EventMessage mEventMessage = (EventMessage) data;
            switch (mEventMessage.getType()) {
                case 6:
                    finish();
                    break;
                case 12:
                    // webView is assigned only in initViews, after registration on the bus, hence
                    // the check.
                    if (null != webView) {
                        webView.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes WebView navigation events back to the activity: back-button state after every page
     * start and finish, and the error layout after a load error. Everything else stays with
     * BaseWebViewClient.
     */
    private class CommonWebViewClient extends BaseWebViewClient {

        CommonWebViewClient(Activity activity, WebView webView, JsBridge jsBridge) {
            super(activity, webView, jsBridge);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (CommonWebActivity.this.pageListener != null) {
                return CommonWebActivity.this.pageListener.shouldOverrideUrlLoading(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            updateBackButton();
            if (CommonWebActivity.this.pageListener != null) {
                CommonWebActivity.this.pageListener.onPageStarted(view, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if (CommonWebActivity.this.pageListener != null) {
                CommonWebActivity.this.pageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Runs after the base handling, so the error layout and the cleared title replace the
            // failed page.
            CommonWebActivity.this.showError();
            if (CommonWebActivity.this.pageListener != null) {
                CommonWebActivity.this.pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Keeps JavaScript alert and confirm handling in BaseChromeClient and turns load progress into
     * the activity's progress display.
     */
    private class CommonWebChromeClient extends BaseChromeClient {
        public CommonWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (CommonWebActivity.this.jsDialogListener != null) {
                return CommonWebActivity.this.jsDialogListener.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (CommonWebActivity.this.jsDialogListener != null) {
                return CommonWebActivity.this.jsDialogListener.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values below 100 update the bar or the preloading screen; 100 ends it and only then
            // reads the page title. A title known mid-load is therefore not shown until loading
            // completes.
            if (newProgress < 100) {
                updateProgress(newProgress);
            } else {
                hideProgress();
                updateTitle(view.getTitle());
            }
            if (CommonWebActivity.this.jsDialogListener != null) {
                CommonWebActivity.this.jsDialogListener.onProgressChanged(view, newProgress);
            }
        }
    }
}

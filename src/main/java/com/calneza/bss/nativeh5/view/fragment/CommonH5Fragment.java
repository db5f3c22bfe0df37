/*
 * Embeds a web page in a fragment under a TitleBar, building the page view with createWebView and
 * placing it in webViewContainer. onCreate copies the fragment arguments into fields before
 * onCreateView. onCreateView builds the title bar and web view only once and returns the same root
 * view on later calls. Flags inside the url decide how the title bar and the status bar padding
 * look. FragmentChromeClient drives the progress bar or the preloading image and sets the title
 * when loading completes. FragmentWebClient keeps the back button in step with the history and
 * shows the error layout when a load fails.
 */
package com.calneza.bss.nativeh5.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.bridge.JsBridge;
import com.calneza.core.web.bridge.JsDialogListener;
import com.calneza.core.web.bridge.PageListener;
import com.calneza.bss.nativeh5.view.widget.BaseChromeClient;
import com.calneza.bss.nativeh5.view.widget.BaseWebViewClient;
import com.calneza.bss.nativeh5.view.widget.CommonWebView;
import com.calneza.business.core.event.EventBus;
import com.calneza.common.view.widget.TitleBar;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

public class CommonH5Fragment extends Fragment implements Observer {
    protected TitleBar titleBar;
    /**
     * Captured on the first onCreateView. It is used for network checks, web view construction,
     * padding sizes and finishing.
     */
    protected Activity activity;
    /**
     * Kept across view recreation, so the web view and its loaded page survive when the fragment's
     * view is destroyed and created again.
     */
    protected View rootView;

    private BaseWebViewClient webClient;
    private BaseChromeClient chromeClient;

    protected CommonWebView webView;

    private PageListener pageCallback;
    private JsDialogListener jsHandler;

    protected String url;
    /**
     * Fixed title from the arguments; when it is non-empty, updateTitle never replaces it with the
     * page's own title.
     */
    private String title;
    protected boolean hideTitleLeft;

    private LinearLayout webViewContainer;
    protected RelativeLayout errorLayout;
    protected LinearLayout countTimeCircleLayout;
    protected ProgressBar progressBar;
    protected ScrollView loadingScrollView;
    protected ImageView loadingImage;
    protected FrameLayout webFrame;

    private int preloadingImageId;
    private boolean showPreloading;
    /**
     * When true, the next onResume clears it and reloads once.
     */
    protected boolean reloadPending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_common_h5, container, false);
            initTitleBar();
            initWebView();
            onViewReady();
            EventBus.getInstance().addObserver(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            title= arguments.getString("title");
            showPreloading = arguments.getBoolean("show_preloading");
            preloadingImageId = arguments.getInt("preloading_image_id");
            hideTitleLeft =arguments.getBoolean("hide_title_left");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPauseWebView();
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfPending();
        webView.onResumeWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * The flag is cleared before the retry, so a reload started here does not repeat on the next
     * resume.
     */
    protected void reloadIfPending() {
        if (reloadPending) {
            reloadPending = false;
            retryLoad();
        }
    }

    /**
     * Called once, after the title bar and web view are ready, on the first onCreateView only.
     */
    protected void onViewReady() {
    }

    /**
     * beforeWebViewBind runs after both clients exist but before they are attached, so subclasses
     * can adjust the web view first. The first load runs only when shouldAutoLoad returns true.
     * The placeholder is then shown when preloading is on.
     */
    private void initWebView() {
        webViewContainer = (LinearLayout) rootView.findViewById(R.id.webViewContainer);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        loadingScrollView = (ScrollView) rootView.findViewById(R.id.fragment_common_h5_sc_loading);
        loadingImage = (ImageView)rootView.findViewById(R.id.fragment_common_h5_iv_loading);
        countTimeCircleLayout = (LinearLayout) rootView.findViewById(R.id.layout_count_time_circle);

        webView = createWebView();

        pageCallback = createPageCallback();
        jsHandler = createJsHandler();

        chromeClient = new FragmentChromeClient(this);
        // The chrome client gets the fragment itself, while the web client gets the host activity.
        webClient = new FragmentWebClient(activity, webView, createWebViewHandler());
        beforeWebViewBind();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webViewContainer.addView(webView);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        if (shouldAutoLoad()) {
            loadUrl();
        }
        showPreloading();
    }

    /**
     * The url flags are checked in a fixed priority. isfullscreen=1 hides the title bar, touming=1
     * makes it transparent and hides its title and right button, and justshowstatusbar=1 keeps
     * only the status bar area. In all other cases isHideLeft=1 can hide the back button. In the
     * first two cases the frame is padded by the status bar height on KitKat and later, unless
     * isfullscreen=1 comes with isstatusbar=1, which leaves no top padding.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        webFrame = (FrameLayout) rootView.findViewById(R.id.fg_web);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // The back button steps back through the web history, or finishes the host
                // activity when there is no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        });

        if (url != null) {
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                if (url.contains("isstatusbar=1")) {
                    webFrame.setPadding(0, 0, 0, 0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else if (url.contains("justshowstatusbar=1")) {
                webFrame.setPadding(0, 0, 0, 0);
                titleBar.showStatusBarOnly();
            } else {
                if(url.contains("isHideLeft=1")){
                    hideTitleLeft=true;
                    titleBar.setLeftBtnVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, webFrame.getPaddingTop() + ScreenUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
        }
    }

    /**
     * With no network only the error layout is shown and onUrlLoaded is not called. Otherwise
     * onUrlLoaded runs right after the load is started, not when the page has finished.
     */
    private void loadUrl() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.GONE);
            webView.loadUrl(url);
            onUrlLoaded();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the page's own title when progress reaches 100. An empty title and the listed
     * browser error or blank titles all clear the title text.
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(this.title)) {
            return;// title不为空说明要固定的title
        }
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitelText("");
        } else {
            if ("找不到网页".equals(title) || "网页无法打开".equals(title) || "about:blank".equals(title)) {
                // 把一些错误页面的title藏起来
                titleBar.setTitelText("");
            } else {
                titleBar.setTitelText(title);
            }
        }
    }

    /**
     * The left button is shown only when there is history to go back to and hideTitleLeft is
     * false. It runs on both page start and page finish, so it follows navigation.
     */
    private void updateBackButton() {
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setLeftBtnVisible(true);
        } else {
            titleBar.setLeftBtnVisible(false);

        }
    }

    /**
     * Hook called after both clients are built and before they are attached to the web view.
     */
    protected void beforeWebViewBind() {

    }

    /**
     * Hook called right after loadUrl is issued, only when a network is available.
     */
    protected void onUrlLoaded() {

    }

    /**
     * Receives values below 100. In preloading mode it keeps the placeholder up; otherwise it
     * shows the bar, hides the preloading view and sets the value.
     */
    private void updateProgress(int newProgress) {
        if (showPreloading) {
            showPreloading();
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (loadingScrollView.getVisibility() != View.GONE) {
                loadingScrollView.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Runs at 100: in preloading mode it hides the preloading view; otherwise it hides the bar and
     * resets it to 0.
     */
    private void hideProgress() {
        if (showPreloading) {
            hideLoadingView();
        } else {
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Called from onReceivedError; a click on the error layout runs retryLoad.
     */
    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.loadUrl("");
    }

    /**
     * No dialog is used here, only the image placeholder, and only when show_preloading is true.
     */
    private void showPreloading() {
        if (showPreloading) {
            progressBar.setVisibility(View.GONE);
            loadingScrollView.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(preloadingImageId);
        }
    }
    /**
     * Subclasses can return their own CommonWebView; it is called once per fragment instance
     * because the root view is kept.
     */
    protected CommonWebView createWebView() {
        return new CommonWebView(activity);
    }

    protected PageListener createPageCallback() {
        return null;
    }

    protected JsDialogListener createJsHandler() {
        return null;
    }

    protected JsBridge createWebViewHandler() {
        return null;
    }

    /**
     * The error layout click and reloadIfPending both come here, so overriding it changes how
     * every retry loads.
     */
    protected void retryLoad() {
        loadUrl();
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * Hides the preloading view only; there is no dialog to dismiss here.
     */
    protected void hideLoadingView(){
        if (showPreloading){
            loadingScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the BaseWebViewClient behaviour, it refreshes the back button on page start and
     * finish and shows the error layout on load errors.
     */
    private class FragmentWebClient extends BaseWebViewClient {
        FragmentWebClient(Activity hostActivity, WebView webView, JsBridge jsHandler) {
            super(hostActivity, webView, jsHandler);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if (pageCallback != null) {
                pageCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateBackButton();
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    private class FragmentChromeClient extends BaseChromeClient {
        public FragmentChromeClient(Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (jsHandler != null) {
                return jsHandler.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100) {
                updateProgress(newProgress);
            } else {
                hideProgress();
                updateTitle(view.getTitle());
            }
            if (jsHandler != null) {
                jsHandler.onProgressChanged(view, newProgress);
            }
        }
    }
}

/*
 * The app's one URL router. Every screen, dialog and bridge opens pages through it under the name
 * its caller uses; all forms end in two places. openPage starts one of the three web screens with
 * the extras they read: CommonWebActivity (title bar), NotTitleWebActivity (full screen, floating
 * close button) or NotTitleLandscapeWebActivity (full screen, any orientation), with "url", "ANIM"
 * (the cover-and-reveal transition) and "H5_KEY_HIDE_CLOSE_BUTTON". openExternal hands a deep link
 * (weixin://, market://, intent://, a package name) to the app that owns it and reports whether one
 * did. navigate jumps to named screens ("login": back to the game screen). Without a context the
 * newest tracked activity is used, else the application context with a new task.
 */
package com.calneza.core.web.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.view.activity.CommonWebActivity;
import com.calneza.bss.nativeh5.view.activity.NotTitleLandscapeWebActivity;
import com.calneza.bss.nativeh5.view.activity.NotTitleWebActivity;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.resource.LogUtil;

public final class Navigator {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TRANSITION = "ANIM";
    private static final String EXTRA_HIDE_CLOSE_BUTTON = "H5_KEY_HIDE_CLOSE_BUTTON";

    private static final String ROUTE_LOGIN = "login";

    private Navigator() {
    }

    // ---- web pages -------------------------------------------------------------------------

    /**
     * Any address: a web address opens under a title bar, anything else goes to the app that
     * handles it.
     */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isWebUrl(url)) {
            openPage(context, url, CommonWebActivity.class, false, false);
        } else if (!openExternal(context, url)) {
            LogUtil.info("nothing opens " + url);
        }
    }

    /**
     * open(Context, String) for callers that have no context (install and wake-up links).
     */
    public static void open(String url) {
        open(hostContext(), url);
    }

    public static void openUrl(Context context, String url) {
        openPage(context, url, CommonWebActivity.class, false, false);
    }

    /**
     * The page without a title bar.
     */
    public static void openUrlPlain(Context context, String url) {
        openPage(context, url, NotTitleWebActivity.class, false, false);
    }

    public static void openWebPage(Context context, String url) {
        openPage(context, url, CommonWebActivity.class, false, false);
    }

    public static void openWebPage(Activity activity, String url, boolean showTransition) {
        openPage(activity, url, CommonWebActivity.class, showTransition, false);
    }

    public static void openWebPageWithoutNav(Activity activity, String url, boolean showTransition) {
        openPage(activity, url, NotTitleWebActivity.class, showTransition, false);
    }

    /**
     * The title-bar screen is the only one with a bar, so landscape does not change the target;
     * its orientation is the one the manifest gives CommonWebActivity.
     */
    public static void openWithNavBar(Activity activity, String url, boolean showTransition, boolean landscape) {
        openPage(activity, url, CommonWebActivity.class, showTransition, false);
    }

    public static void openWithoutNavBar(Activity activity, String url, boolean showTransition, boolean landscape,
                                         boolean hideCloseButton) {
        openPage(activity, url, noTitleScreen(landscape), showTransition, hideCloseButton);
    }

    /**
     * The same three switches as openWithoutNavBar, from a context.
     */
    public static void openWithOptions(Context context, String url, boolean showTransition, boolean landscape,
                                       boolean hideCloseButton) {
        openPage(context, url, noTitleScreen(landscape), showTransition, hideCloseButton);
    }

    /**
     * An app page (such as the invite page) full screen, without a title bar.
     */
    public static void openInternal(Activity activity, String url, boolean showTransition) {
        openPage(activity, url, NotTitleWebActivity.class, showTransition, false);
    }

    private static Class<? extends Activity> noTitleScreen(boolean landscape) {
        return landscape ? NotTitleLandscapeWebActivity.class : NotTitleWebActivity.class;
    }

    private static boolean openPage(Context context, String url, Class<? extends Activity> screen,
                                    boolean showTransition, boolean hideCloseButton) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.info("no url for " + screen.getSimpleName());
            return false;
        }
        Context from = context != null ? context : hostContext();
        if (from == null) {
            return false;
        }
        Intent intent = new Intent(from, screen);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TRANSITION, showTransition);
        if (hideCloseButton) {
            intent.putExtra(EXTRA_HIDE_CLOSE_BUTTON, true);
        }
        return start(from, intent, showTransition);
    }

    // ---- other apps ------------------------------------------------------------------------

    /**
     * Opens the app a link belongs to; false when no app takes it. A web address counts only when
     * an app other than a browser claims it (Android 11 and later), so web pages stay in the app.
     */
    public static boolean openInApp(Activity activity, String url) {
        return openExternal(activity, url);
    }

    public static boolean openAppByUrl(Activity activity, String url) {
        return openExternal(activity, url);
    }

    private static boolean openExternal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Context from = context != null ? context : hostContext();
        if (from == null) {
            return false;
        }
        String link = url.trim();
        Intent intent;
        try {
            String scheme = Uri.parse(link).getScheme();
            if (scheme == null) {
                if (!isPackageName(link)) {
                    return false;
                }
                intent = from.getPackageManager().getLaunchIntentForPackage(link);
                if (intent == null) {
                    return false;
                }
            } else if ("intent".equalsIgnoreCase(scheme)) {
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                if (isWebUrl(link)) {
                    if (Build.VERSION.SDK_INT < 30) {
                        return false;
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                }
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable("bad link " + link, e);
            return false;
        }
        return start(from, intent, false);
    }

    private static boolean isPackageName(String s) {
        return s.matches("[a-zA-Z][\\w]*(\\.[a-zA-Z][\\w]*)+");
    }

    private static boolean isWebUrl(String url) {
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    // ---- named screens -----------------------------------------------------------------------

    /**
     * "login": back to the game screen after a login, which is brought to the front rather than
     * started again. A route that is a link is opened like open(Context, String).
     */
    public static void navigate(Activity activity, String route) {
        if (TextUtils.isEmpty(route)) {
            return;
        }
        if (ROUTE_LOGIN.equals(route)) {
            Context from = activity != null ? activity : hostContext();
            if (from == null) {
                return;
            }
            Intent intent = new Intent(from, AppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            start(from, intent, false);
        } else if (route.contains(":")) {
            open(activity, route);
        } else {
            LogUtil.info("unknown route " + route);
        }
    }

    // ---- starting ----------------------------------------------------------------------------

    /**
     * The newest live tracked activity, or else the application context.
     */
    private static Context hostContext() {
        Activity top = ActivityTracker.getCurrentActivity();
        if (top != null && !top.isFinishing()) {
            return top;
        }
        return AppGlobals.getContext();
    }

    private static Activity asActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * With a transition the app's screens skip their slide animation: the started web screen
     * covers and reveals itself (ANIM), BaseActivity.hideContentView.
     */
    private static boolean start(Context context, Intent intent, boolean showTransition) {
        Activity activity = asActivity(context);
        try {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).startActivityNoAnimation(intent, showTransition);
            } else if (activity != null) {
                activity.startActivity(intent);
                if (showTransition) {
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.info("no activity for " + intent);
            return false;
        } catch (Exception e) {
            LogUtil.errorWithThrowable("start " + intent, e);
            return false;
        }
    }
}

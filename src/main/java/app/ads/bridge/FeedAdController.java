/*
 * Shows a feed ad in a layout laid over the activity's content view, sized and placed from screen
 * fractions sent by the page. The constructor captures the real display metrics once. showFeedAd
 * builds the layout, attaches it on the UI thread and asks AdsManager to fill it; setAdVisibility
 * toggles it; close removes it and releases AdsManager. The static showing flag is set on show and
 * cleared on close, and all instances share it.
 */
package app.ads.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.layout.AdLayoutPositioner;

import com.dortetix.snake.ads.AdsConfig;
import com.dortetix.snake.ads.AdsManager;
import com.dortetix.snake.ads.AdsOrientation;
import com.dortetix.snake.ads.listener.OnAdsListener;
import com.dortetix.snake.ads.mi.config.MiAdConfig;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.xinmeng.shadow.branch.widgets.AdToScreenLayout;
import com.xinmeng.shadow.branch.widgets.EndlessModeEndLayout;

import org.json.JSONObject;

public class FeedAdController {

    /**
     * Real metrics cover the full display and are read only in the constructor, so a later
     * rotation is not reflected.
     */
    private final DisplayMetrics metrics = new DisplayMetrics();
    private final Activity activity;
    private AdToScreenLayout adLayout;

    private static boolean showing = false;

    public FeedAdController(Activity activity) {
        this.activity = activity;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    }

    public static boolean isShowing() {
        return showing;
    }

    static class AdLayoutFactory {
        /**
         * Always builds an EndlessModeEndLayout, placed by left and top margins fx and fy with a
         * pixel size of fw by fh.
         */
        public static AdToScreenLayout createLayout(Activity activity, String gameType, int fx, int fy, int fw, int fh, int maxW, int maxH) {
            FrameLayout.LayoutParams a = new FrameLayout.LayoutParams(fw, fh);
            AdToScreenLayout layout;
            layout = new EndlessModeEndLayout(activity);
            {
                a.leftMargin = fx;
                a.topMargin = fy;
                layout.setLayoutParams(a);
                return layout;
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {

    }

    private void placeLayout(FrameLayout v, int fw, int fx) {
        // The layout is attached invisible; within this class only setAdVisibility makes it
        // visible again.
        adLayout.setVisibility(View.INVISIBLE);
        v.addView(adLayout);
        AdLayoutPositioner.position(adLayout, fw, metrics.widthPixels, fx);
    }

    public static void setShowing(boolean showing) {
        FeedAdController.showing = showing;
    }

    // 创建信息流广告
    public void showFeedAd(JSONObject jsonData, Callback callback) {
        try {
            JSONObject params = jsonData.optJSONObject("params");
            String gameType = params.optString("gameType");
            String fx = params.optString("fx");
            String fy = params.optString("fy");
            String fw = params.optString("fw");
            String fh = params.optString("fh");

            // An empty gameType returns without answering the callback, and nothing is created.
            if (TextUtils.isEmpty(gameType))
                return;

            FrameLayout v = activity.findViewById(android.R.id.content);
            // Values are fractions of the real screen. On a 1080x2340 display, fw "0.5" and fy
            // "0.25" give w = 540 and y = 585 pixels, truncated toward zero. A missing or
            // non-numeric value throws NumberFormatException, which is caught below.
            final int w = (int) (metrics.widthPixels * Float.parseFloat(fw));
            final int h = (int) (metrics.heightPixels * Float.parseFloat(fh));
            final int x = (int) (metrics.widthPixels * Float.parseFloat(fx));
            final int y = (int) (metrics.heightPixels * Float.parseFloat(fy));
            if (adLayout != null)
                v.removeView(adLayout);
            adLayout = AdLayoutFactory.createLayout(activity, gameType, x, y, w, h, metrics.widthPixels, metrics.heightPixels);
            // The flag is raised before the layout is attached or the ad loads, so isShowing is
            // already true while the ad is pending.
            setShowing(true);
            // Attaching is posted to the UI thread, so it may happen after AdsManager.showFeed has
            // been called.
            activity.runOnUiThread(() -> placeLayout(v, w, x));
            final AdsConfig config = new AdsConfig(MiAdConfig.FEED.getAdUnitId(), MiAdConfig.FEED.getAdBizId(), "", AdsOrientation.HORIZONTAL, 8000L, "bignormal", gameType, adLayout, w, h);
            AdsManager.showFeed(activity, config, new OnAdsListener.SimpleOnAdsListener() {
                @Override
                public void onError(int code, String msg) {
                    callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
                    // close may already have cleared adLayout before the ad responds, which is why
                    // it is checked for null.
                    if (null != adLayout)
                    adLayout.onAdFailed();
                }

                @Override
                public void onAdShow() {
                    callback.onFailure("{\"result\":0,\"message\":\"\u5e7f\u544a\u5c55\u793a\u6210\u529f\"}");
                    if (null != adLayout)
                    adLayout.onAdShown();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
        }
    }

    // 显示或隐藏信息流广告
    public void setAdVisibility(JSONObject jsonData, Callback callback) {
        try {
            JSONObject params = jsonData.optJSONObject("params");
            String hide = params.optString("hide");
            if (adLayout != null) {
                // Boolean.parseBoolean treats only "true", in any case, as hide; "false", "1" or a
                // missing key show the layout.
                adLayout.setVisibility(Boolean.parseBoolean(hide) ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 关闭信息流广告
    public synchronized void close() {
        // Clears the static flag first, then detaches and drops the layout if one exists;
        // AdsManager.release runs even when no layout was created.
        setShowing(false);
        if (null != adLayout) {
            FrameLayout v = activity.findViewById(android.R.id.content);
            v.removeView(adLayout);
            adLayout = null;
        }
        AdsManager.release();
    }
}

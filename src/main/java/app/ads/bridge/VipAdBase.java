/*
 * Shared state and helpers for reward and interstitial ads bridged to the page. Loaders store the
 * page callback in jsCallback and set adType when an ad loads; checkVipIgnoreAd and
 * reportBuyVipIgnoreAd map adType to a server ad_type code, and showVipIgnoreAdControl uses the
 * check to add a buy-VIP tip over the ad screen. Every ad flow has to end in onAdComplete, which
 * sends the shown report and clears both static fields for the next ad.
 */
package app.ads.bridge;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hnmp.snakeol.mi.R;
import com.calneza.base.vip.VipTipSwitch;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.resource.LogUtil;
import com.xinmeng.shadow.branch.widgets.AnimationImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * VIP会员广告基类
 */
abstract class VipAdBase {
    /**
     * Set by the loaders' onAdLoaded to "rewardvideotcs" or "Insertnormal"; any other value,
     * including null, makes both server calls return early.
     */
    public static String adType = null;
    /**
     * Held from ad start until onAdComplete, so that notifyBuyVipSuccess can answer the page that
     * requested the ad.
     */
    static Callback jsCallback;

    /**
     * 广告是否免广告
     */
    interface VipAdCallback {

        // result: true--免广告
        void onCheckResult(boolean result);
    }

    static void checkVipIgnoreAd(final VipAdCallback callback) {
        String ad_type = null;
        // The mapping is case-sensitive: "rewardvideotcs" gives "1", "Insertnormal" gives "2", and
        // anything else leaves ad_type null.
        if ("rewardvideotcs".equals(adType)) {
            ad_type = "1";
        } else if ("Insertnormal".equals(adType)) {
            ad_type = "2";
        }

        if (TextUtils.isEmpty(ad_type)) {
            LogUtil.error("checkVipIgnoreAdCloud error. adType is empty!");
            // On this early return the callback is never invoked, so no tip is shown.
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("ad_type", ad_type);
        HttpHelper.postPhpDecrypted(ApiEndpoints.videoVipUrl, params, new ResultCallback() {
            // Funnels every negative outcome (missing data object, parse error, HTTP failure) into
            // one false result, and skips a null callback.
            private void notifyFalse() {
                if (null != callback) {
                    callback.onCheckResult(false);
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.error("s rep: " + data);
                try {
                    JSONObject jsonData = new JSONObject(data);
                    JSONObject d = jsonData.optJSONObject("data");
                    if (d == null) {
                        notifyFalse();
                        return;
                    }

                    String show = d.optString("show");
                    // Only a show value of exactly "0" allows skipping: {"data":{"show":"0"}}
                    // yields true, while "1", an empty string or a missing key yield false.
                    if ("0".equals(show)) {
                        if (null != callback) {
                            callback.onCheckResult(true);
                        }
                    } else {
                        notifyFalse();
                    }
                } catch (Exception e) {
                    notifyFalse();
                    LogUtil.error(e.getMessage());
                }
            }

            @Override
            public void onFailure(String e) {
                notifyFalse();
                LogUtil.error("e rep: " + e);
            }
        }, true);
    }


    /**
     * 在广告页面上显示开通VIP免广告的提示
     */
    static void showVipIgnoreAdControl(final Activity activity, final ViewGroup container) {
        // Nothing is requested when the tip switch is off or there is no container to draw into.
        if (!VipTipSwitch.isEnabled(activity) || null == container) return;

        checkVipIgnoreAd(new VipAdCallback() {
            @Override
            public void onCheckResult(boolean result) {
                try {
                    LogUtil.info("ads showVipIgnoreAdControl: " + result);
                    if (result) {
                        // The tag lookup keeps the tip single, so a second true result for the
                        // same container adds no duplicate view and no second show report.
                        if (null == container.findViewWithTag("look_ad_video_tips")) {
                            final AnimationImageView txtAdTips = new AnimationImageView(AppGlobals.getContext());
                            txtAdTips.setTag("look_ad_video_tips");
                            txtAdTips.setBackgroundResource(R.drawable.img_vip_close_adv);
                            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Places the tip 40dp below the top in landscape and 60dp otherwise,
                            // converted to pixels and centred horizontally.
                            params1.topMargin =
                                    DisplayUtil.dp2px(activity.getResources().getConfiguration().orientation
                                            == Configuration.ORIENTATION_LANDSCAPE ? 40 : 60);
                            params1.gravity = Gravity.CENTER_HORIZONTAL;
                            txtAdTips.setLayoutParams(params1);
                            container.addView(txtAdTips);
                            reportBuyVipTipShow();
                            txtAdTips.playAnimation();
                            txtAdTips.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppActivity.showBuyVipAndToFront(activity);
                                    reportBuyVipTipClick();
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while building the view is only logged, and the ad screen is
                    // left as it was.
                    LogUtil.error(e.getMessage());
                }
            }
        });
    }

    static void reportBuyVipTipShow() {
        ActivityLogger.reportActivity("1600004", "page", "tanchishezx", "", "", "show");
    }

    static void reportBuyVipTipClick() {
        ActivityLogger.reportActivity("1600004", "page", "tanchishezx", "", "", "click");
    }

    /**
     * 回调js端并结束本次广告
     */
    static void notifyBuyVipSuccess(Object data) {
        try {
            if (null != jsCallback) {
                // The success payload reaches the page through the callback's onFailure method;
                // whether or not this throws, finally still ends the flow with a shown report.
                jsCallback.onFailure(data);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable("internalBuyVipSuccess", e);
        } finally {
            onAdComplete(true, null);
        }
    }

    public static void onAdComplete(boolean show, String msg) {
        LogUtil.error("doAdComplete: " + adType  + ", " + show + ", " + msg);
        try {
            // reportBuyVipIgnoreAd reads adType, so it must run here before finally clears it;
            // afterwards it would see null and return.
            if (show) {
                reportBuyVipIgnoreAd();
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable("doAdComplete", e);
        } finally {
            // Clearing in finally ensures the next ad starts without a stale type or callback,
            // even if reporting threw.
            adType = null;
            jsCallback = null;
        }
    }

    static void reportBuyVipIgnoreAd() {
        String ad_type = null;
        if ("rewardvideotcs".equals(adType)) {
            ad_type = "1";
        } else if ("Insertnormal".equals(adType)) {
            ad_type = "2";
        }

        if (TextUtils.isEmpty(ad_type)) {
            LogUtil.error("reportBuyVipIgnoreAdNumber error. adType is empty!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", ad_type);
        // The response is only logged and nothing waits on it.
        HttpHelper.postPhpDecrypted(ApiEndpoints.videoShowUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.error("s rep: " + data);
            }

            @Override
            public void onFailure(String e) {
                LogUtil.error("e rep: " + e);
            }
        }, true);
    }
}

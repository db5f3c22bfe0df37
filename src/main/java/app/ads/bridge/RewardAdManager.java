/*
 * Shows rewarded video ads for page requests and adds the VIP tip while a known reward-ad activity
 * is in front. showRewardAd stores the callback in jsCallback, marks adType "rewardvideotcs" on
 * load (ad_type "1" for the VIP calls) and ends in onAdComplete. onActivityResumed is the hook
 * that calls showVipIgnoreAdControl, and notifyRewardSuccess finishes the current ad flow as
 * successful.
 */
package app.ads.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.teltenex.log.Logger;
import com.dortetix.snake.ads.AdsConfig;
import com.dortetix.snake.ads.AdsManager;
import com.dortetix.snake.ads.AdsOrientation;
import com.dortetix.snake.ads.listener.OnAdsListener;
import com.dortetix.snake.ads.mi.config.MiAdConfig;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.AppConfig;
import com.calneza.business.core.account.manager.AccountManager;

import org.json.JSONObject;

public class RewardAdManager extends VipAdBase {

    public static boolean rewardGranted = false;

    public static boolean isRewardGranted() {
        return rewardGranted;
    }
    /**
     * True only for a VIP account that has not closed ads, so a non-VIP or ad-closed account gets
     * no tip.
     */
    private static boolean shouldShowAd(Activity activity) {
        boolean vipSet = AccountManager.getInstance(activity).isVip();
        boolean closeAd = AccountManager.getInstance(activity).isAdClosed();
        return vipSet && !closeAd;
    }

    public static void onActivityResumed(Activity activity) {
        Logger.e("onActivityResumed: " + activity);
        if (null == activity) return;
        String clz = activity.getClass().getSimpleName();
        // Matching is by simple class name, so an activity with one of these names qualifies
        // whatever its package; all other activities are ignored.
        boolean isRewardedAvailable = "RewardVideoAdActivity".equals(clz)
                || "RewardVideoAdActivityNew".equals(clz)
                || "TTRewardVideoActivity".equals(clz)
                || "TTRewardExpressVideoActivity".equals(clz)
                || "TTRdVkActivity".equals(clz)
                || "TTRdEpVdActivity".equals(clz)
                || "PortraitADActivity".equals(clz)
                || "RewardvideoPortraitADActivity".equals(clz)
                || "RewardvideoLandscapeADActivity".equals(clz)
                || "MobRewardVideoActivity".equals(clz)
                || "KsRewardVideoActivity".equals(clz)
                || "KSRewardLandScapeVideoActivity".equals(clz)
                || "RewardAdActivity".equals(clz)
                || "LuckRewardVideoActivity".equals(clz)
                ;
        if (isRewardedAvailable) {
            ViewGroup container = activity.findViewById(android.R.id.content);
            if (null == container) return;
            // Beyond this, the tip still depends on VipTipSwitch and on the server check inside
            // showVipIgnoreAdControl.
            if (!shouldShowAd(activity)) {
                return;
            }
            showVipIgnoreAdControl(activity, container);
        }
    }

    public static void notifyRewardSuccess(JSONObject jsonData) {
        // The fixed success payload with result 0 goes to the stored callback, and the flow is
        // then completed as shown.
        VipAdBase.notifyBuyVipSuccess("{\"result\":0,\"message\":\"\u5e7f\u544a\u64ad\u653e\u6210\u529f\"}");
    }

    public static void showRewardAd(Activity activity, JSONObject jsonData, Callback callback) {
        try {
            JSONObject params = jsonData.optJSONObject("params");
            String gameType = params.optString("gameType");
            if (TextUtils.isEmpty(gameType)) {
                callback.onFailure("{\"result\":1,\"message\":\"\u8be5\u5e7f\u544a\u573a\u666f\u4e0d\u5b58\u5728\"}");
                return;
            }

            // Stored before loading so that notifyBuyVipSuccess can answer this request while the
            // ad is up.
            jsCallback = callback;
            AdsManager.showReward(activity, new AdsConfig(MiAdConfig.REWARD.getAdUnitId(), MiAdConfig.REWARD.getAdBizId(), "", AdsOrientation.HORIZONTAL, AppConfig.readTimeout, "rewardvideotcs", gameType), new OnAdsListener.SimpleOnAdsListener() {
                @Override
                public void onError(int code, String msg) {
                    callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
                    VipAdBase.onAdComplete(false, msg);
                }

                @Override
                public void onAdClose(boolean completed, int type) {
                    super.onAdClose(completed, type);
                    // Only a fully watched video earns result 0, and an early close gets result 1;
                    // passing completed on means the shown report is sent only for full views.
                    if (completed) {
                        callback.onFailure("{\"result\":0,\"message\":\"\u5e7f\u544a\u64ad\u653e\u6210\u529f\"}");
                    } else {
                        callback.onFailure("{\"result\":1,\"message\":\"\u672a\u89c2\u770b\u5b8c\u6574\u89c6\u9891\uff0c\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\"}");
                    }
                    VipAdBase.onAdComplete(completed, "");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Set only on load, so a VIP check made before loading finds no type and does
                    // nothing.
                    adType = "rewardvideotcs";
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions here also answer the page with result 1 and reset the shared state.
            callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
            VipAdBase.onAdComplete(false, e.getMessage());
        }
    }
}

/*
 * Watches the app moving between background and foreground and, on return, may launch
 * ReSplashSdActivity with no transition animation. Going to the background records a timestamp
 * unless the current activity is excluded. A foreground event is skipped once when
 * InitGuard.skipNextForeground is set, and also for excluded activities. trySplash then runs a
 * chain of early returns: a locked screen, the exposure limits, a recent login, a granted reward,
 * a ready interstitial or a showing feed ad each stop it.
 */
package ads.splash;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.ads.bridge.FeedAdController;
import app.ads.bridge.InterstitialAdLoader;
import app.ads.bridge.RewardAdManager;

import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.init.InitGuard;
import com.xinmeng.shadow.branch.splash.activity.ReSplashSdActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 回踮入口尝试封装
 */
public class ReSplashTrigger {

    /**
     * Matched against both simple and fully qualified class names. Repeated entries have no effect
     * because this is a set.
     */
    private static final Set<String> whitelist = new HashSet<String>();

    /**
     * Taken from elapsedRealtime, so it is only comparable with that clock. A value of 0 means no
     * background has been recorded since the process started.
     */
    private static long backgroundTimeMillis = 0;

    private static boolean isExcludedActivity(Activity activity) {
        Class<?> cls = activity.getClass();
        final String simpleName = cls.getSimpleName();
        boolean fromSimpleName = whitelist.contains(simpleName);
        boolean fromFullName = whitelist.contains(cls.getName());
        // A match on either name form excludes the activity, so simple names are enough here.
        return fromSimpleName || fromFullName;
    }

    static {
        whitelist.add("WelcomeActivity");
        whitelist.add("LoginActivity");
        whitelist.add("TTRewardExpressVideoCloudActivity");
        whitelist.add("TTRewardVideoCloudActivity");
        whitelist.add("TTVideoScrollWebPageCloudActivity");
        whitelist.add("TTVideoWebPageCloudActivity");
        whitelist.add("KSRVLandScapeCloudActivity");
        whitelist.add("KSFScreenLVideoCloudActivity");
        whitelist.add("KSFScreenVideoCloudActivity");
        whitelist.add("KSRVCloudActivity");
        whitelist.add("GDTPortraitCloudActivity");
        whitelist.add("GDTRewardVideoPortraitCloudActivity");
        whitelist.add("GDTRewardvideoLandscapeCloudActivity");
        whitelist.add("LuckRVCloudActivity");
        whitelist.add("TTWebPageCloudActivity");
        whitelist.add("TTVideoScrollWebPageCloudActivity");
        whitelist.add("TTVideoWebPageCloudActivity");
        whitelist.add("TTPlayableWebPageCloudActivity");
        whitelist.add("TTDislikeWebViewCloudActivity");
        whitelist.add("LuckLPCloudActivity");
        whitelist.add("KSWebVCloudActivity");
        whitelist.add("BDAppActCloudActivity");
        whitelist.add("BDAppActCloudActivity1");
        whitelist.add("GDTPortraitCloudActivity");
        whitelist.add("WifiActivity");
        whitelist.add("CycleActivity");
        whitelist.add("UserPresentActivity");
        whitelist.add("CleanResidueActivity");
        whitelist.add("PhoneStateActivity");
        whitelist.add("LSActivity");
        whitelist.add("SkiiActivity");
        whitelist.add("SceneMainActivity");
        whitelist.add("RewardVideoAdActivity");
        whitelist.add("RewardVideoAdActivityNew");
        whitelist.add("TTRewardVideoActivity");
        whitelist.add("TTRewardExpressVideoActivity");
    }

    /**
     * 检测锁屏状态
     */
    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen restricts input; no splash is launched behind it.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 检测广告及页面情况，执行如回踮内容
     */
    public static void trySplash(Activity activity) {
        final boolean locked = isKeyguardLocked(activity.getApplicationContext());
        if (locked) {
            return;
        }
        // Runs before the remaining checks, so every eligible foreground return advances the daily
        // entry counter and may stage an exposure record, even if a later check stops the splash.
        boolean canShowAd = ExposureManager.canShowAd(); // 更新检测数量
        if (!canShowAd) {
            return;
        }
        long loginTime = SharedPrefs.getLong2("loginAtFinishTime", 0); // 登录完成时间
        long currentTime = System.currentTimeMillis();
        // A login finished 1.5 s ago blocks the splash. A stored 0 means any current time passes.
        if (currentTime - loginTime < 2000) {
            return;
        }
        final boolean isRePayGranted = RewardAdManager.isRewardGranted();
        if (isRePayGranted) {
            return;
        }
        final boolean isAdReady = InterstitialAdLoader.isReady();
        if (isAdReady) {
            return;
        }
        final boolean isFeedShowing = FeedAdController.isShowing();
        if (isFeedShowing) {
            return;
        }
        Intent intent = new Intent(activity, ReSplashSdActivity.class);
        activity.startActivity(intent);
        // Zero animation resources suppress the transition, so the splash replaces the screen
        // without an animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 处理页面展示时情况
     */
    public static void checkOnForeground(Activity activity) {
        // Prevents a splash on foreground events before any background has been recorded, such as
        // the first launch.
        if (backgroundTimeMillis == 0) {
            return;
        }
        trySplash(activity);
    }

    public static void recordBackground(Activity activity) {
        long currentTime = SystemClock.elapsedRealtime();
        backgroundTimeMillis = currentTime;
    }

    /**
     * 应用前后台切换监听
     */
    public static AppForegroundTracker.ForegroundListener lifecycleCallback = new AppForegroundTracker.ForegroundListener() {
        @Override
        public void onAppForeground(Activity activity) {
            // One-shot flag: it is reset here, so only the next foreground event is skipped.
            if (InitGuard.skipNextForeground) {
                InitGuard.skipNextForeground = false;
                return;
            }
            // Returning to the app through an excluded activity never launches the splash.
            if (isExcludedActivity(activity)) {
                return;
            }
            checkOnForeground(activity);
        }

        @Override
        public void onAppBackground(Activity activity) {
            // Leaving from an excluded activity keeps the previous timestamp unchanged.
            if (isExcludedActivity(activity)) {
                return;
            }
            recordBackground(activity);
        }
    };
}

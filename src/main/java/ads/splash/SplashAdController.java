/*
 * Drives the launch splash. show uses the exposure limits and a feature toggle to decide whether
 * to request an ad through AdsManager; otherwise it ends the flow after one second. createView
 * must run before show, because loadAd sizes the ad from the container it looks up. Ad callbacks,
 * the activity's onPause and onResume, and a countdown handler share the resumed and adFailed
 * flags. Each exit path ends in the listener's onFinish.
 */
package ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenex.log.Logger;
import com.hnmp.snakeol.mi.R;
import com.dortetix.snake.ads.AdsConfig;
import com.dortetix.snake.ads.AdsManager;
import com.dortetix.snake.ads.AdsOrientation;
import com.dortetix.snake.ads.listener.OnAdsListener;
import com.dortetix.snake.ads.mi.config.MiAdConfig;
import com.calneza.feature.FeatureToggle;
import com.calneza.lib.common.util.ThreadUtil;

/**
 * 开屏广告展示控制器
 */
public class SplashAdController {

    /**
     * 广告加载和展示的回调接口
     */
    public interface SplashListener {
        /**
         * 开屏广告展示时回调
         */
        void onSplashShown();

        /**
         * 开屏流程结束时回调
         */
        void onFinish();

        /**
         * 广告正常dismiss时回调
         */
        void onAdDismiss();

        /**
         * 在用户点击跳过广告时调用
         */
        void onAdSkip();
    }

    /**
     * 广告展示后的倒计时 Handler
     */
    private static class CountdownHandler extends Handler {

        private SplashListener listener;
        private long remainingMillis;
        /**
         * Time of the last start or resume; pause subtracts the time elapsed since this stamp.
         */
        private long lastTickMillis;
        /**
         * Set once this countdown has called onFinish.
         */
        private boolean finished;

        private CountdownHandler(SplashListener listener) {
            this.listener = listener;
        }

        /**
         * 开始倒计时
         */
        public void start() {
            // Resets the budget to 2000 ms and stamps the time without posting anything. The
            // delayed message is posted only in resume.
            removeCallbacksAndMessages(null);
            // 记录开始时间
            lastTickMillis = System.currentTimeMillis();
            remainingMillis = 2000L;
            finished = false;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message ends the flow, whatever its what value.
            finished = true;
            listener.onFinish();
        }

        /**
         * 取消所有未完成的倒计时消息
         */
        public void cancel() {
            removeCallbacksAndMessages(null);
        }

        /**
         * 暂停倒计时，记录剩余时间
         */
        public void pause() {
            removeCallbacksAndMessages(null);
            long passed = System.currentTimeMillis() - lastTickMillis;
            // Pausing 500 ms after a start or resume leaves 1500 ms for the next resume.
            remainingMillis -= passed;
        }

        /**
         * 恢复倒计时，根据剩余毫秒重新发延时消息
         */
        public void resume() {
            removeCallbacksAndMessages(null);
            if (finished) {
                return;
            }
            // Once the budget is used up, the flow ends immediately instead of posting a zero or
            // negative delay.
            if (remainingMillis > 0) {
                lastTickMillis = System.currentTimeMillis();
                sendEmptyMessageDelayed(1, remainingMillis);
            } else {
                finished = true;
                listener.onFinish();
            }
        }
    }

    private Activity activity;
    private SplashListener listener;
    private SplashSettings settings;
    private CountdownHandler countdownHandler;
    private Runnable timeoutRunnable;
    private View bannerView;
    /**
     * Set by onResume and cleared by onPause. Together with adFailed it tells onSplashFinished
     * whether to wait for one more resume.
     */
    private boolean resumed = false;
    /**
     * Set when the ad closes without reward, so the next onResume finishes the flow instead of
     * only marking resumed.
     */
    private boolean adFailed = false;
    private FrameLayout splashContainer;

    public SplashAdController(Activity activity, SplashListener listener, int mode) {
        this.activity = activity;
        this.listener = listener;
        this.settings = new SplashSettings();
        this.settings.mode = mode;

        // Mode 0 and any unknown mode get identical settings; only mode 0 triggers the exposure
        // checks in checkSplashLimit.
        if (mode == 0) {
            settings.adType = "open";
            settings.intervalSeconds = 3600;
            settings.placement = "0";
        } else if (mode == 1) {
            settings.adType = "open";
            settings.intervalSeconds = 2400;
            settings.placement = "1";
        } else {
            settings.adType = "open";
            settings.intervalSeconds = 3600;
            settings.placement = "0";
        }
    }

    private void loadAd() {
        AdsConfig adsConfig = new AdsConfig(MiAdConfig.SPLASH.getAdUnitId(), MiAdConfig.SPLASH.getAdBizId(), "", AdsOrientation.HORIZONTAL, -1, "open", "open");
        // Requires createView to have run first, because splashContainer is only assigned there.
        adsConfig.setContainer(splashContainer);
        adsConfig.setWidth(splashContainer.getMeasuredWidth());
        adsConfig.setHeight(splashContainer.getMeasuredHeight());
        AdsManager.showSplash(activity, adsConfig, new OnAdsListener.SimpleOnAdsListener() {
            @Override
            public void onError(int i, String msg) {
                // 广告加载失败，结束开屏流程
                finishSplash();
            }

            @Override
            public void onAdClose(boolean isRewarded, int method) {
                // A rewarded close goes through onSplashFinished, which may only mark resumed and
                // wait for onResume. An unrewarded close sets adFailed, so the next onResume
                // finishes.
                super.onAdClose(isRewarded, method);
                listener.onAdDismiss();
                if (isRewarded) {
                    onSplashFinished();
                } else {
                    adFailed = true;
                }
            }

            @Override
            public void onAdShow() {
                // 保存本次有效曝光数据
                ExposureManager.saveValidTime();
                // 隐藏 banner 视图
                hideBanner();
                // 通知监听器开屏已展示
                listener.onSplashShown();

                // 启动倒计时
                if (countdownHandler == null) {
                    // Created on the first show and reused afterward. start clears any message
                    // still pending from an earlier run.
                    countdownHandler = new CountdownHandler(listener);
                }
                countdownHandler.start();
            }

            @Override
            public void onAdSkip() {
                // 取消倒计时
                if (countdownHandler != null) {
                    // With the handler dropped, onPause and onResume no longer pause or resume a
                    // countdown.
                    countdownHandler.cancel();
                    countdownHandler = null;
                }
                // 通知监听器用户点击跳过
                listener.onAdSkip();
            }
        });
    }

    /**
     * 广告结束时调用，统一处理流程结束逻辑
     *
     * <p>主要包括：
     * <ul>
     *   <li>首次回调时仅标记已恢复状态</li>
     *   <li>关闭倒计时</li>
     *   <li>结束开屏流程</li>
     * </ul>
     */
    private void onSplashFinished() {
        // 若尚未恢复 且 广告尚未失败过，则认为是首次回调
        if (!resumed && !adFailed) {
            // A rewarded close while resumed is false and no failure is recorded only sets resumed
            // here. The next onResume sees resumed true and finishes.
            resumed = true;
            return;
        }

        // 取消倒计时
        if (countdownHandler != null) {
            boolean fired = countdownHandler.finished;
            countdownHandler.cancel();
            countdownHandler = null;
            if (fired) {
                return;
            }
        }

        // Reached once the activity has resumed or the ad has failed, after the countdown has been
        // cancelled.
        finishSplash();
    }

    /**
     * 通知监听器结束开屏流程
     */
    private void finishSplash() {
        listener.onFinish();
    }

    /**
     * 安排一个延迟结束逻辑的定时任务
     *
     * <p>作用：不展示广告时，在 1 秒后通过 finishSplash() 结束本次广告流程。
     * 同时保存 Runnable 以便后续可通过 cancelTimeout() 取消。
     */
    private void scheduleFinish() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                finishSplash();
            }
        };
        // Posted on ThreadUtil's handler; cancelTimeout removes it if it should not fire.
        ThreadUtil.getHandler().postDelayed(timeoutRunnable, 1000);
    }

    private void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    // 曝光限制校验通过且开关未开启时展示
    private boolean shouldShowAd() {
        // The limit check runs first, so in mode 0 the entry counter advances even when the toggle
        // then blocks the ad.
        return checkSplashLimit() && !FeatureToggle.isEnabled();
    }

    // 根据曝光次数，判断本次是否可以展示开屏广告
    private boolean checkSplashLimit() {
        if (settings == null) {
            // 没有配置广告参数，则判定可展示
            return true;
        }
        if (settings.mode == 0) { // 仅模式 0 校验曝光次数
            // Increments the daily entry counter and may stage an exposure record, which onAdShow
            // persists through saveValidTime.
            return ExposureManager.canShowAd();
        } else {
            return true;
        }
    }

    /**
     * 根据条件决定是否加载并展示启动广告。
     */
    public void show() {
        boolean isShowAd = shouldShowAd();
        Logger.e("showSplashAd: " + isShowAd);
        if (isShowAd) {
            loadAd();
        } else {
            // Not showing an ad still waits one second before finishing, rather than finishing
            // synchronously.
            scheduleFinish();
        }
    }

    public View createView() {
        // Must run before show: loadAd reads splashContainer, and hideBanner uses bannerView.
        View rootView = View.inflate(activity, R.layout.activity_welcome, null);
        splashContainer = rootView.findViewById(R.id.splashView);
        bannerView = rootView.findViewById(R.id.iv_banner);
        return rootView;
    }

    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            ThreadUtil.getHandler().removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    public void onPause() {
        if (countdownHandler != null) {
            countdownHandler.pause();
        }
        // Cleared so that the next onResume only marks resumed again, unless the ad has failed.
        resumed = false;
    }

    public void onResume() {
        if (countdownHandler != null) {
            // Posts the remaining delay, so a shown ad ends after at most 2 seconds of foreground
            // time once resumed.
            countdownHandler.resume();
        }
        Logger.e("onResume: " + resumed + ", " + adFailed);
        // The first onResume, and any onResume after a pause, only marks resumed while the ad has
        // not failed. Any other call finishes the flow.
        if (!resumed && !adFailed) {
            resumed = true;
        } else {
            onSplashFinished();
        }
    }

}

/*
 * Stand-in for the Xiaomi mediation ads SDK's load request (com.xiaomi.ad.mediation.MMAdConfig).
 * The app fills the public size/reward/orientation fields and sets the activity or container for
 * the ad kind; the setters store their values and the stand-in loaders read them back through the
 * getters (the splash and template stand-ins render a placeholder into the stored container).
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    /** Orientation values for videoOrientation and interstitialOrientation. */
    public static final class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;

        private Orientation() {
        }
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int videoOrientation;
    public int interstitialOrientation;
    public int adCount;

    private Activity splashActivity;
    private ViewGroup splashContainer;
    private Activity rewardVideoActivity;
    private Activity insertActivity;
    private ViewGroup templateContainer;

    public MMAdConfig() {
    }

    public void setSplashActivity(Activity activity) {
        this.splashActivity = activity;
    }

    public Activity getSplashActivity() {
        return splashActivity;
    }

    public void setSplashContainer(ViewGroup container) {
        this.splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.rewardVideoActivity = activity;
    }

    public Activity getRewardVideoActivity() {
        return rewardVideoActivity;
    }

    public void setInsertActivity(Activity activity) {
        this.insertActivity = activity;
    }

    public Activity getInsertActivity() {
        return insertActivity;
    }

    /** The app may pass null (AdsConfig.container is nullable). */
    public void setTemplateContainer(ViewGroup container) {
        this.templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }
}

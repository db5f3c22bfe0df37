/*
 * Stand-in for the xinmeng ads UI kit's ad container (com.xinmeng.shadow.branch.widgets).
 * A FrameLayout the app lays over its content and hands to the ad SDK as the ad container
 * (AdsConfig.container); the SDK renders into it. onAdShown and onAdFailed are the app's
 * notifications: the stand-in records them; a shown ad makes the container visible (FeedAdController
 * attaches it invisible until then, and may hide it again), a failure drops whatever was rendered.
 */
package com.xinmeng.shadow.branch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdToScreenLayout extends FrameLayout {

    private boolean adShown;
    private boolean adFailed;

    public AdToScreenLayout(Context context) {
        super(context);
    }

    public AdToScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad in this container was shown. */
    public void onAdShown() {
        setVisibility(VISIBLE);
        adShown = true;
        adFailed = false;
    }

    /** The ad for this container failed to load or show: nothing stays rendered in it. */
    public void onAdFailed() {
        adFailed = true;
        adShown = false;
        removeAllViews();
    }
}

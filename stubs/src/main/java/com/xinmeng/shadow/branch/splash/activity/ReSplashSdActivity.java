/*
 * Stand-in for the xinmeng ads kit's hot-start splash activity
 * (com.xinmeng.shadow.branch.splash.activity.ReSplashSdActivity). ReSplashTrigger starts it, with no
 * extras, when the app returns from the background. Here it hosts the app's own splash controller
 * in hot-start mode (1): it shows the controller's view, starts it, forwards onPause/onResume, and
 * finishes (once, without a transition) when the controller reports onFinish.
 */
package com.xinmeng.shadow.branch.splash.activity;

import android.app.Activity;
import android.os.Bundle;

import ads.splash.SplashAdController;

public class ReSplashSdActivity extends Activity {

    private SplashAdController controller;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new SplashAdController(this, new SplashAdController.SplashListener() {
            @Override
            public void onSplashShown() {
            }

            @Override
            public void onFinish() {
                finishSplash();
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdSkip() {
            }
        }, 1);
        setContentView(controller.createView());
        controller.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.cancelTimeout();
        }
        super.onDestroy();
    }

    private void finishSplash() {
        if (done) {
            return;
        }
        done = true;
        if (controller != null) {
            controller.cancelTimeout();
        }
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}

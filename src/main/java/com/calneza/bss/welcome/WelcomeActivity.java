/*
 * The launcher. Its content is the launch splash. On a first run the privacy dialog comes first:
 * agreeing records the consent and starts the services that wait for it, disagreeing shows the
 * tips dialog over it, which goes back to the policy or exits. Then the splash runs in cold-start mode and,
 * when it finishes, the game screen opens and this screen closes.
 */
package com.calneza.bss.welcome;

import android.content.Intent;
import android.os.Bundle;

import ads.splash.SplashAdController;

import com.calneza.BaseApplication;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.main.view.dialog.PrivacyPolicyDialog;
import com.calneza.bss.main.view.dialog.PrivacyPolicyTipsDialog;
import com.calneza.bss.welcome.policy.PolicyInitializer;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.prefs.SharedPrefs;
import com.hnmp.snakeol.mi.R;

public class WelcomeActivity extends BaseActivity implements SplashAdController.SplashListener {

    private SplashAdController splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splash = new SplashAdController(this, this, 0);
        setContentView(splash.createView());
        if (AppGlobals.isPrivacyAccepted()) {
            startSplash();
        } else {
            showPrivacyPolicy();
        }
    }

    private void showPrivacyPolicy() {
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, R.style.WeslyDialog);
        dialog.setCallBack(new PrivacyPolicyDialog.AgreementListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                SharedPrefs.putBoolean2("key_show_bdd_privacy_policy", false);
                SharedPrefs.putBoolean2("key_is_accept_sdk_privacy_policy", true);
                BaseApplication.initServicesIfCreated();
                startSplash();
            }

            @Override
            public void onDisagree() {
                new PrivacyPolicyTipsDialog(WelcomeActivity.this, R.style.WeslyDialog).show();
            }
        });
        dialog.show();
    }

    private void startSplash() {
        PolicyInitializer.applyPrivacyDefaults();
        splash.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splash.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splash.onPause();
    }

    @Override
    public void onSplashShown() {
    }

    @Override
    public void onFinish() {
        splash.cancelTimeout();
        if (!isFinishing()) {
            startActivity(new Intent(this, AppActivity.class));
            finish();
        }
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onAdSkip() {
    }
}

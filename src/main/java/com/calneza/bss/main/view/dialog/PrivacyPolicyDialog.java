/*
 * Presents a non-cancelable consent dialog whose body is an HTML notice naming the app, with links
 * to the service agreement and privacy policy. Tapping the agree row marks the checkbox and, half
 * a second later, calls onAgree and reports a click event outside debug and test builds; the
 * disagree text calls onDisagree at once. In non-release builds the link URLs get source and
 * channel query parameters. The dialog never dismisses itself, so the AgreementListener decides
 * what happens next.
 */
package com.calneza.bss.main.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.route.Navigator;
import com.calneza.base.config.LogSwitch;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.QidManager;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.base.util.ClickUtil;
import com.calneza.lib.base.util.ScreenUtils;

public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTvServiceAgreement, mTvPrivacyPolicy, mTvDisagree, tv_content;
    private ImageView mIvSelector;

    private AgreementListener mCallBack;

    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null);
        setContentView(view);

        mTvServiceAgreement = findViewById(R.id.tv_service_agreement);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        mTvDisagree = findViewById(R.id.tv_disagree);
        tv_content = findViewById(R.id.tv_content);
        mIvSelector = findViewById(R.id.iv_selector);

        mTvServiceAgreement.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        // The whole ll_layout row acts as the agree control.
        findViewById(R.id.ll_layout).setOnClickListener(this);

        // Html.fromHtml turns the br, font and strong tags into line breaks and styled spans. The
        // app name is read from an app_name string resource at runtime.
        String content = "我们依据最新的法律，向您说明" + context.getString(R.string.app_name) + "软件的隐私政策，特向您推送本提示。请您阅读并充分理解相关条款。<br><br>" + "<font color='#2A3257'><strong>我们承诺：</strong></font><br>" + "我们会严格按照《网络安全法》、《信息网络传播保护条例》等保护您的个人信息；如果未经您的授权，我们不会使用您的个人信息用于您未授权的其他途径或目的。您点击“同意”，即表示您已阅读并同意更新后的《服务协议》及《隐私政策》贪吃蛇在线软件稍后将向您申请获取相关权限，在此，我们对一些重要权限的使用作出解释说明，请您仔细阅读并充分理解。<br><br>" + "<font color='#2A3257'><strong>重要权限说明：</strong></font><br><br>" + "为了保障软件服务的安全、运营的质量及效率及相关法律的规定，我们会收集您的日志信息。<br><br>" + "为了实现对产品运营的风险控制（包括钻石充值场景）、保障账户安全、进行故障分析，我们会收集您的设备信息，包括：设备MAC地址、SIM卡信息（ICCID、IMSI）、唯一设备识别码（IMEI、安卓ID、设备硬件序列号）、安装软件列表、设备的基本配置信息、系统及软件相关配置信息、WIFI及蜂窝网络信息、IP地址信息；<br><br>" + "为了预防恶意程序，确保运营质量及效率，我们会收集您的软件安装列表信息、设备信息或正在运行的进程信息。";
        tv_content.setText(Html.fromHtml(content));
        setDialogSize(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * Width is fixed at dp2px(342). Height uses the shorter screen side, so rotation gives the
     * same value: for a 1080 x 2340 screen with dp2px(60) at 180, height is 1080 - 180 = 900.
     */
    private void setDialogSize(Context context) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int heightScreen = ScreenUtils.getScreenHeight(context);
        int widthScreen = ScreenUtils.getScreenWidth(context);
        int mWidthScreen = (widthScreen <= heightScreen ? widthScreen : heightScreen);
        lp.width = DisplayUtil.dp2px(285 + 57);
        lp.height = mWidthScreen - DisplayUtil.dp2px(60);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        if (!ClickUtil.isValidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_layout:
                // Errors from setting the image or posting the task are printed and swallowed, and
                // the dialog stays open.
                try {
                    mIvSelector.setImageResource(R.drawable.ic_dialog_agree_select);

                    // The checked icon is visible for 500 ms before onAgree runs on the UI thread.
                    mIvSelector.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (null != mCallBack) {
                                    mCallBack.onAgree();
                                }
                                // The click report is sent only when the build is neither debug
                                // nor test.
                                if (!LogSwitch.isDebug() && !LogSwitch.isTest()) {
                                    ActivityLogger.report("1000001", "page", "tanchishezx", "", "", "click");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_service_agreement:
                String disclaimerUrl = ApiEndpoints.serviceAgreementUrl;
                // Outside release builds, the URL gains ?source=<package>&channel=<channel> before
                // it is opened.
                if (!LogSwitch.isRelease()) {
                    disclaimerUrl = disclaimerUrl + "?source=" + mContext.getPackageName() + "&channel=" + QidManager.getChannel();
                }
                Navigator.openUrl(mContext, disclaimerUrl);
                break;
            case R.id.tv_privacy_policy:
                String privacyUrl = ApiEndpoints.privacyPolicyUrl;
                if (!LogSwitch.isRelease()) {
                    privacyUrl = privacyUrl + "?source=" + mContext.getPackageName() + "&channel=" + QidManager.getChannel();
                }
                Navigator.openUrl(mContext, privacyUrl);
                break;
            case R.id.tv_disagree:
                // Unlike agree, this has no delay and sends no report.
                if (null != mCallBack) {
                    mCallBack.onDisagree();
                }
                break;
        }
    }

    public void setCallBack(AgreementListener callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Only delegates to BaseDialog.show().
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * onAgree arrives 500 ms after the row tap; onDisagree arrives immediately.
     */
    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }
}

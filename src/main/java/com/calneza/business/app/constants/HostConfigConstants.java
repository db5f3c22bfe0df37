/*
 * Builds every server and web-page address the app uses and publishes them as mutable public
 * static String fields. init reads base host names from Android string resources and always runs
 * the release pass first. In debug it then runs the test pass, which reassigns every one of the
 * same fields, so release values survive only when isDebug is false. The release pass prefixes API
 * hosts with https through toHttpsUrl, while most test hosts go through toTestUrl, which rewrites
 * them to plain http with a prefix chosen by domain. Until init runs, every public field is null.
 */
package com.calneza.business.app.constants;

import android.content.Context;
import android.content.res.Resources;

import com.calneza.business.R$string;

import java.util.HashSet;
import java.util.Set;

public class HostConfigConstants {
    /**
     * The public fields below are written only by applyReleaseConfig and applyTestConfig and are
     * read directly by callers. The H5 page fields taken straight from resources, such as
     * withdrawalUrl, walletUrl and commonProblemsUrl, get no prefix here, so any scheme they have
     * must already be in the resource string.
     */
    public static String adPollingUrl;
    public static String taskUrl;
    public static String userInfoUrl;
    public static String payUrl;
    public static String paymentUrl;
    public static String douyinUrl;
    public static String antianRiskCheckUrl;
    public static String bddBrushUrl;
    public static String bddAppActUrl;
    public static String bddButtonsUrl;
    public static String bddWebTimeUrl;
    public static String bddApListUrl;
    public static String bddInstallUrl;
    public static String bddOnlineUrl;
    public static String publicLogsUrl;
    /**
     * Both passes set this to the same value as h5Host, and they set it after h5Host, so it always
     * copies the host of the pass that ran last.
     */
    public static String h5BaseUrl;
    public static String bddAppActGameUrl;
    public static String shortVideoLogUrl;
    public static String shortVideoIntoScreenUrl;
    public static String shortVideoDetailListUrl;
    public static String shortVideoStreamListUrl;
    public static String styleUrl;
    public static String gameIndexUrl;
    public static String h5Host;
    public static String topOnUrl;
    public static String historyPositionUrl;
    public static String vtaInfoUrl;
    public static String withdrawalUrl;
    public static String payAskCallbackUrl;
    public static String walletUrl;
    public static String inviteFriendUrl;
    public static String inputCodeUrl;
    public static String serviceAgreementUrl;
    public static String privacyPolicyUrl;
    public static String cancellationUrl;
    public static String luckeyPhoneUrl;
    public static String aboutUsUrl;
    public static String customerServiceUrl;
    public static String commonProblemsUrl;
    public static String strategiesUrl;
    public static String makeMoneyUrl;
    public static String addCodeUrl;
    public static String myOrderUrl;
    public static String loginUrl;
    public static String coinsUrl;
    public static String walkUrl;
    public static String freshRewardUrl;
    public static String getHostUrl;
    public static String bonusUrl;
    public static String dingweiUrl;
    public static String typeUpVersionUrl;
    public static String huodongUrl;
    public static String pollingUrl;
    /**
     * Scratch buffer shared by toHttpsUrl and toTestUrl. Each method clears it before building, so
     * one call's result never carries text from an earlier call. toString returns a new String, so
     * later reuse of the buffer does not alter values already stored in fields.
     */
    private static StringBuffer urlBuffer = new StringBuffer();
    /**
     * Exact host names that toTestUrl maps to the testnew- prefix. Lookup is by equality, so a
     * resource value with a path or port appended will not match and falls through to the
     * substring checks. The anonymous HashSet subclass adds the entries in its instance
     * initializer.
     */
    private static final Set<String> testNewHosts = new HashSet<String>() {
        {
            this.add("y-tcs.gameapp.example");
            this.add("invite-tcs.gameapp.example");
            this.add("wallet-tcs.gameapp.example");
        }
    };

    private static String toHttpsUrl(String baseUrl) {
        urlBuffer.delete(0, urlBuffer.length()); //清空缓冲区
        urlBuffer.append("https://");
        urlBuffer.append(baseUrl);
        return urlBuffer.toString();
    }

    /**
     * Debug pass, run after applyReleaseConfig so it overwrites every field that pass set. It
     * switches the H5 pages to the *_test resources, inserts /test into the game index path,
     * routes most API hosts through toTestUrl, and uses fixed sandbox literals for paymentUrl and
     * payAskCallbackUrl. h5Host and douyinUrl are built exactly as in release.
     */
    private static void applyTestConfig(Resources resources) {
        h5Host = toHttpsUrl(resources.getString(R$string.h5_host));
        gameIndexUrl = h5Host + "/" + resources.getString(R$string.pig_game_version) + "/test/index.html";
        withdrawalUrl = resources.getString(R$string.withdrawal_h5_url_test);
        walletUrl = resources.getString(R$string.wallet_h5_url_test);
        inviteFriendUrl = resources.getString(R$string.invite_friend_h5_url_test);
        inputCodeUrl = resources.getString(R$string.input_code_h5_url_test);
        serviceAgreementUrl = h5Host + resources.getString(R$string.service_agreement_h5_url_test);
        privacyPolicyUrl = h5Host + resources.getString(R$string.privacy_policy_h5_url_test);
        cancellationUrl = h5Host + resources.getString(R$string.cancellation_h5_url_test);
        luckeyPhoneUrl = h5Host + resources.getString(R$string.luckey_phone_url_test);
        myOrderUrl = h5Host + resources.getString(R$string.myorder_url_test);
        aboutUsUrl = h5Host + resources.getString(R$string.about_us_h5_url_test);
        customerServiceUrl = h5Host + resources.getString(R$string.customer_service_h5_url_test);
        commonProblemsUrl = resources.getString(R$string.common_problems_h5_url_test);
        strategiesUrl = resources.getString(R$string.strategies_to_make_money_h5_url_test);
        makeMoneyUrl = resources.getString(R$string.make_money_h5_url_test);
        addCodeUrl = resources.getString(R$string.add_code_h5_url_test);
        // pay_url, walk_url, freshreward_url, gethost_url, huodong_url, task_url, bddbuttons_url,
        // publiclogs_url, the xiaoshipin_* keys, history_position_url and antian_risk_check_url
        // are the same resources the release pass reads, so only the prefix differs. The rest read
        // separate test_ resources.
        payUrl = toTestUrl(resources.getString(R$string.pay_url));
        paymentUrl = "https://payment.paytest.example/sandbox";
        douyinUrl = toHttpsUrl(resources.getString(R$string.douyin_url));
        loginUrl = toTestUrl(resources.getString(R$string.test_login_url));
        userInfoUrl = toTestUrl(resources.getString(R$string.test_userinfo_url));
        coinsUrl = toTestUrl(resources.getString(R$string.test_coins_url));
        walkUrl = toTestUrl(resources.getString(R$string.walk_url));
        freshRewardUrl = toTestUrl(resources.getString(R$string.freshreward_url));
        dingweiUrl = toTestUrl(resources.getString(R$string.test_dingwei_url));
        bonusUrl = toTestUrl(resources.getString(R$string.test_bonus_url));
        getHostUrl = toTestUrl(resources.getString(R$string.gethost_url));
        typeUpVersionUrl = toTestUrl(resources.getString(R$string.test_type_up_version_url));
        huodongUrl = toTestUrl(resources.getString(R$string.huodong_url));
        pollingUrl = toTestUrl(resources.getString(R$string.test_polling_url));
        adPollingUrl = toTestUrl(resources.getString(R$string.test_adpolling_url));
        taskUrl = toTestUrl(resources.getString(R$string.task_url));
        bddButtonsUrl = toTestUrl(resources.getString(R$string.bddbuttons_url));
        bddBrushUrl = toTestUrl(resources.getString(R$string.test_bddbrush_url));
        bddAppActUrl = toTestUrl(resources.getString(R$string.test_bddappact_url));
        bddAppActGameUrl = toTestUrl(resources.getString(R$string.test_bddappact_game_url));
        bddWebTimeUrl = toTestUrl(resources.getString(R$string.test_bddwebtime_url));
        bddApListUrl = toTestUrl(resources.getString(R$string.test_bddaplist_url));
        bddInstallUrl = toTestUrl(resources.getString(R$string.test_bddinstall_url));
        bddOnlineUrl = toTestUrl(resources.getString(R$string.test_bddonline_url));
        publicLogsUrl = toTestUrl(resources.getString(R$string.publiclogs_url));
        shortVideoLogUrl = toTestUrl(resources.getString(R$string.xiaoshipin_log_url));
        shortVideoIntoScreenUrl = toTestUrl(resources.getString(R$string.xiaoshipin_into_screen_url));
        shortVideoDetailListUrl = toTestUrl(resources.getString(R$string.xiaoshipin_detail_list_url));
        shortVideoStreamListUrl = toTestUrl(resources.getString(R$string.xiaoshipin_stream_list_url));
        styleUrl = toTestUrl(resources.getString(R$string.style_url_test));
        h5BaseUrl = h5Host;
        vtaInfoUrl = toTestUrl(resources.getString(R$string.test_vta_info_url));
        historyPositionUrl = toTestUrl(resources.getString(R$string.history_position_url));
        antianRiskCheckUrl = toTestUrl(resources.getString(R$string.antian_risk_check_url));
        topOnUrl = toTestUrl(resources.getString(R$string.test_top_on_url));
        payAskCallbackUrl = "http://test-controlsdk.gameapp.example/callback-sdk/pay-ask";
    }

    private static String toTestUrl(String baseUrl) {
        urlBuffer.delete(0, urlBuffer.length());
        // testNewHosts 中的域名使用 testnew- 前缀
        if (testNewHosts.contains(baseUrl)) {
            urlBuffer.append("http://testnew-");
        } else {
            // These are substring matches. So y-tcs.gameapp.example with a path appended misses
            // the exact set lookup but matches tcs.gameapp.example here and gets test29-.
            if (baseUrl.contains("ngsvc.gameapp.example")
                    || baseUrl.contains("center.gameapp.example")
                    || baseUrl.contains("style.gameapp.example")
                    || baseUrl.contains("update.gameapp.example")
                    || baseUrl.contains("tcs.gameapp.example")
                    || baseUrl.contains("invite-tcs.gameapp.example")
            ) {
                urlBuffer.append("http://test29-");
            } else {
                urlBuffer.append("http://test-");
            }
        }
        urlBuffer.append(baseUrl);
        return urlBuffer.toString();
    }

    /**
     * Must be called before any field is read, and context must be non-null because its Resources
     * are read at once. Calling init again rebuilds every field from the given context's
     * resources.
     */
    public static void init(Context context, boolean isDebug) {
        Resources resources = context.getResources();
        //正式环境的域名
        applyReleaseConfig(resources);
        //测试环境（正式环境的测试域名）
        if (isDebug) {
            applyTestConfig(resources);
        }
    }

    /**
     * Release pass. API hosts get https through toHttpsUrl, page paths are appended to h5Host, and
     * raw H5 resources are used as they are. paymentUrl and payAskCallbackUrl are fixed literals
     * rather than resources.
     */
    private static void applyReleaseConfig(Resources resources) {
        h5Host = toHttpsUrl(resources.getString(R$string.h5_host));
        gameIndexUrl = h5Host + "/" + resources.getString(R$string.pig_game_version) + "/index.html";
        withdrawalUrl = resources.getString(R$string.withdrawal_h5_url);
        walletUrl = resources.getString(R$string.wallet_h5_url);
        inviteFriendUrl = resources.getString(R$string.invite_friend_h5_url);
        inputCodeUrl = resources.getString(R$string.input_code_h5_url);
        serviceAgreementUrl = h5Host + resources.getString(R$string.service_agreement_h5_url);
        privacyPolicyUrl = h5Host + resources.getString(R$string.privacy_policy_h5_url);
        cancellationUrl = h5Host + resources.getString(R$string.cancellation_h5_url);
        luckeyPhoneUrl = h5Host + resources.getString(R$string.luckey_phone_url);
        myOrderUrl = h5Host + resources.getString(R$string.myorder_url);
        aboutUsUrl = h5Host + resources.getString(R$string.about_us_h5_url);
        customerServiceUrl = h5Host + resources.getString(R$string.customer_service_h5_url);
        commonProblemsUrl = resources.getString(R$string.common_problems_h5_url);
        strategiesUrl = resources.getString(R$string.strategies_to_make_money_h5_url);
        makeMoneyUrl = resources.getString(R$string.make_money_h5_url);
        addCodeUrl = resources.getString(R$string.add_code_h5_url);
        loginUrl = toHttpsUrl(resources.getString(R$string.login_url));
        payUrl = toHttpsUrl(resources.getString(R$string.pay_url));
        paymentUrl = "https://payment.gameapp.example";
        douyinUrl = toHttpsUrl(resources.getString(R$string.douyin_url));
        userInfoUrl = toHttpsUrl(resources.getString(R$string.userinfo_url));
        coinsUrl = toHttpsUrl(resources.getString(R$string.coins_url));
        walkUrl = toHttpsUrl(resources.getString(R$string.walk_url));
        freshRewardUrl = toHttpsUrl(resources.getString(R$string.freshreward_url));
        dingweiUrl = toHttpsUrl(resources.getString(R$string.dingwei_url));
        bonusUrl = toHttpsUrl(resources.getString(R$string.bonus_url));
        getHostUrl = toHttpsUrl(resources.getString(R$string.gethost_url));
        typeUpVersionUrl = toHttpsUrl(resources.getString(R$string.type_up_version_url));
        huodongUrl = toHttpsUrl(resources.getString(R$string.huodong_url));
        pollingUrl = toHttpsUrl(resources.getString(R$string.polling_url));
        adPollingUrl = toHttpsUrl(resources.getString(R$string.adpolling_url));
        taskUrl = toHttpsUrl(resources.getString(R$string.task_url));
        bddBrushUrl = toHttpsUrl(resources.getString(R$string.bddbrush_url));
        bddAppActUrl = toHttpsUrl(resources.getString(R$string.bddappact_url));
        bddAppActGameUrl = toHttpsUrl(resources.getString(R$string.bddappact_game_url));
        bddButtonsUrl = toHttpsUrl(resources.getString(R$string.bddbuttons_url));
        bddWebTimeUrl = toHttpsUrl(resources.getString(R$string.bddwebtime_url));
        bddApListUrl = toHttpsUrl(resources.getString(R$string.bddaplist_url));
        bddInstallUrl = toHttpsUrl(resources.getString(R$string.bddinstall_url));
        bddOnlineUrl = toHttpsUrl(resources.getString(R$string.bddonline_url));
        publicLogsUrl = toHttpsUrl(resources.getString(R$string.publiclogs_url));
        shortVideoLogUrl = toHttpsUrl(resources.getString(R$string.xiaoshipin_log_url));
        shortVideoIntoScreenUrl = toHttpsUrl(resources.getString(R$string.xiaoshipin_into_screen_url));
        shortVideoDetailListUrl = toHttpsUrl(resources.getString(R$string.xiaoshipin_detail_list_url));
        shortVideoStreamListUrl = toHttpsUrl(resources.getString(R$string.xiaoshipin_stream_list_url));
        styleUrl = toHttpsUrl(resources.getString(R$string.style_url));
        h5BaseUrl = h5Host;
        historyPositionUrl = toHttpsUrl(resources.getString(R$string.history_position_url));
        vtaInfoUrl = toHttpsUrl(resources.getString(R$string.vta_info_url));
        antianRiskCheckUrl = toHttpsUrl(resources.getString(R$string.antian_risk_check_url));
        topOnUrl = toHttpsUrl(resources.getString(R$string.top_on_url));
        payAskCallbackUrl = "https://controlsdk.gameapp.example/callback-sdk/pay-ask";
    }
}

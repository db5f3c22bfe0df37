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

import com.calneza.business.R;

import java.util.HashSet;
import java.util.Set;

public class HostConfigConstants {
    /**
     * The public fields below are written only by applyReleaseConfig and applyTestConfig and are
     * read directly by callers. The H5 page fields taken straight from resources, such as
     * WITHDRAWAL_URL, WALLET_URL and COMMON_PROBLEMS_URL, get no prefix here, so any scheme they have
     * must already be in the resource string.
     */
    public static String AD_POLLING_URL;
    public static String TASK_URL;
    public static String USER_INFO_URL;
    public static String PAY_URL;
    public static String PAYMENT_URL;
    public static String DOUYIN_URL;
    public static String ANTI_RISK_CHECK_URL;
    public static String BDD_BRUSH_URL;
    public static String BDD_APP_ACT_URL;
    public static String BDD_BUTTONS_URL;
    public static String BDD_WEB_TIME_URL;
    public static String BDD_AP_LIST_URL;
    public static String BDD_INSTALL_URL;
    public static String BDD_ONLINE_URL;
    public static String PUBLIC_LOGS_URL;
    /**
     * Both passes set this to the same value as h5Host, and they set it after h5Host, so it always
     * copies the host of the pass that ran last.
     */
    public static String H5_BASE_URL;
    public static String BDD_APP_ACT_GAME_URL;
    public static String SHORT_VIDEO_LOG_URL;
    public static String SHORT_VIDEO_INTO_SCREEN_URL;
    public static String SHORT_VIDEO_DETAIL_LIST_URL;
    public static String SHORT_VIDEO_STREAM_LIST_URL;
    public static String STYLE_URL;
    public static String GAME_INDEX_URL;
    public static String h5Host;
    public static String TOP_ON_URL;
    public static String HISTORY_POSITION_URL;
    public static String VTA_INFO_URL;
    public static String WITHDRAWAL_URL;
    public static String PAY_ASK_CALLBACK_URL;
    public static String WALLET_URL;
    public static String INVITE_FRIEND_URL;
    public static String INPUT_CODE_URL;
    public static String SERVICE_AGREEMENT_URL;
    public static String PRIVACY_POLICY_URL;
    public static String CANCELLATION_URL;
    public static String LUCKEY_PHONE_URL;
    public static String ABOUT_US_URL;
    public static String CUSTOMER_SERVICE_URL;
    public static String COMMON_PROBLEMS_URL;
    public static String STRATEGIES_URL;
    public static String MAKE_MONEY_URL;
    public static String ADD_CODE_URL;
    public static String MY_ORDER_URL;
    public static String LOGIN_URL;
    public static String COINS_URL;
    public static String WALK_URL;
    public static String FRESH_REWARD_URL;
    public static String GET_HOST_URL;
    public static String BONUS_URL;
    public static String DINGWEI_URL;
    public static String TYPE_UP_VERSION_URL;
    public static String HUODONG_URL;
    public static String POLLING_URL;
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
     * routes most API hosts through toTestUrl, and uses fixed sandbox literals for PAYMENT_URL and
     * PAY_ASK_CALLBACK_URL. h5Host and DOUYIN_URL are built exactly as in release.
     */
    private static void applyTestConfig(Resources resources) {
        h5Host = toHttpsUrl(resources.getString(R.string.h5_host));
        GAME_INDEX_URL = h5Host + "/" + resources.getString(R.string.pig_game_version) + "/test/index.html";
        WITHDRAWAL_URL = resources.getString(R.string.withdrawal_h5_url_test);
        WALLET_URL = resources.getString(R.string.wallet_h5_url_test);
        INVITE_FRIEND_URL = resources.getString(R.string.invite_friend_h5_url_test);
        INPUT_CODE_URL = resources.getString(R.string.input_code_h5_url_test);
        SERVICE_AGREEMENT_URL = h5Host + resources.getString(R.string.service_agreement_h5_url_test);
        PRIVACY_POLICY_URL = h5Host + resources.getString(R.string.privacy_policy_h5_url_test);
        CANCELLATION_URL = h5Host + resources.getString(R.string.cancellation_h5_url_test);
        LUCKEY_PHONE_URL = h5Host + resources.getString(R.string.luckey_phone_url_test);
        MY_ORDER_URL = h5Host + resources.getString(R.string.myorder_url_test);
        ABOUT_US_URL = h5Host + resources.getString(R.string.about_us_h5_url_test);
        CUSTOMER_SERVICE_URL = h5Host + resources.getString(R.string.customer_service_h5_url_test);
        COMMON_PROBLEMS_URL = resources.getString(R.string.common_problems_h5_url_test);
        STRATEGIES_URL = resources.getString(R.string.strategies_to_make_money_h5_url_test);
        MAKE_MONEY_URL = resources.getString(R.string.make_money_h5_url_test);
        ADD_CODE_URL = resources.getString(R.string.add_code_h5_url_test);
        // pay_url, walk_url, freshreward_url, gethost_url, huodong_url, task_url, bddbuttons_url,
        // publiclogs_url, the xiaoshipin_* keys, history_position_url and antian_risk_check_url
        // are the same resources the release pass reads, so only the prefix differs. The rest read
        // separate test_ resources.
        PAY_URL = toTestUrl(resources.getString(R.string.pay_url));
        PAYMENT_URL = "https://payment.paytest.example/sandbox";
        DOUYIN_URL = toHttpsUrl(resources.getString(R.string.douyin_url));
        LOGIN_URL = toTestUrl(resources.getString(R.string.test_login_url));
        USER_INFO_URL = toTestUrl(resources.getString(R.string.test_userinfo_url));
        COINS_URL = toTestUrl(resources.getString(R.string.test_coins_url));
        WALK_URL = toTestUrl(resources.getString(R.string.walk_url));
        FRESH_REWARD_URL = toTestUrl(resources.getString(R.string.freshreward_url));
        DINGWEI_URL = toTestUrl(resources.getString(R.string.test_dingwei_url));
        BONUS_URL = toTestUrl(resources.getString(R.string.test_bonus_url));
        GET_HOST_URL = toTestUrl(resources.getString(R.string.gethost_url));
        TYPE_UP_VERSION_URL = toTestUrl(resources.getString(R.string.test_type_up_version_url));
        HUODONG_URL = toTestUrl(resources.getString(R.string.huodong_url));
        POLLING_URL = toTestUrl(resources.getString(R.string.test_polling_url));
        AD_POLLING_URL = toTestUrl(resources.getString(R.string.test_adpolling_url));
        TASK_URL = toTestUrl(resources.getString(R.string.task_url));
        BDD_BUTTONS_URL = toTestUrl(resources.getString(R.string.bddbuttons_url));
        BDD_BRUSH_URL = toTestUrl(resources.getString(R.string.test_bddbrush_url));
        BDD_APP_ACT_URL = toTestUrl(resources.getString(R.string.test_bddappact_url));
        BDD_APP_ACT_GAME_URL = toTestUrl(resources.getString(R.string.test_bddappact_game_url));
        BDD_WEB_TIME_URL = toTestUrl(resources.getString(R.string.test_bddwebtime_url));
        BDD_AP_LIST_URL = toTestUrl(resources.getString(R.string.test_bddaplist_url));
        BDD_INSTALL_URL = toTestUrl(resources.getString(R.string.test_bddinstall_url));
        BDD_ONLINE_URL = toTestUrl(resources.getString(R.string.test_bddonline_url));
        PUBLIC_LOGS_URL = toTestUrl(resources.getString(R.string.publiclogs_url));
        SHORT_VIDEO_LOG_URL = toTestUrl(resources.getString(R.string.xiaoshipin_log_url));
        SHORT_VIDEO_INTO_SCREEN_URL = toTestUrl(resources.getString(R.string.xiaoshipin_into_screen_url));
        SHORT_VIDEO_DETAIL_LIST_URL = toTestUrl(resources.getString(R.string.xiaoshipin_detail_list_url));
        SHORT_VIDEO_STREAM_LIST_URL = toTestUrl(resources.getString(R.string.xiaoshipin_stream_list_url));
        STYLE_URL = toTestUrl(resources.getString(R.string.style_url_test));
        H5_BASE_URL = h5Host;
        VTA_INFO_URL = toTestUrl(resources.getString(R.string.test_vta_info_url));
        HISTORY_POSITION_URL = toTestUrl(resources.getString(R.string.history_position_url));
        ANTI_RISK_CHECK_URL = toTestUrl(resources.getString(R.string.antian_risk_check_url));
        TOP_ON_URL = toTestUrl(resources.getString(R.string.test_top_on_url));
        PAY_ASK_CALLBACK_URL = "http://test-controlsdk.gameapp.example/callback-sdk/pay-ask";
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
     * raw H5 resources are used as they are. PAYMENT_URL and PAY_ASK_CALLBACK_URL are fixed literals
     * rather than resources.
     */
    private static void applyReleaseConfig(Resources resources) {
        h5Host = toHttpsUrl(resources.getString(R.string.h5_host));
        GAME_INDEX_URL = h5Host + "/" + resources.getString(R.string.pig_game_version) + "/index.html";
        WITHDRAWAL_URL = resources.getString(R.string.withdrawal_h5_url);
        WALLET_URL = resources.getString(R.string.wallet_h5_url);
        INVITE_FRIEND_URL = resources.getString(R.string.invite_friend_h5_url);
        INPUT_CODE_URL = resources.getString(R.string.input_code_h5_url);
        SERVICE_AGREEMENT_URL = h5Host + resources.getString(R.string.service_agreement_h5_url);
        PRIVACY_POLICY_URL = h5Host + resources.getString(R.string.privacy_policy_h5_url);
        CANCELLATION_URL = h5Host + resources.getString(R.string.cancellation_h5_url);
        LUCKEY_PHONE_URL = h5Host + resources.getString(R.string.luckey_phone_url);
        MY_ORDER_URL = h5Host + resources.getString(R.string.myorder_url);
        ABOUT_US_URL = h5Host + resources.getString(R.string.about_us_h5_url);
        CUSTOMER_SERVICE_URL = h5Host + resources.getString(R.string.customer_service_h5_url);
        COMMON_PROBLEMS_URL = resources.getString(R.string.common_problems_h5_url);
        STRATEGIES_URL = resources.getString(R.string.strategies_to_make_money_h5_url);
        MAKE_MONEY_URL = resources.getString(R.string.make_money_h5_url);
        ADD_CODE_URL = resources.getString(R.string.add_code_h5_url);
        LOGIN_URL = toHttpsUrl(resources.getString(R.string.login_url));
        PAY_URL = toHttpsUrl(resources.getString(R.string.pay_url));
        PAYMENT_URL = "https://payment.gameapp.example";
        DOUYIN_URL = toHttpsUrl(resources.getString(R.string.douyin_url));
        USER_INFO_URL = toHttpsUrl(resources.getString(R.string.userinfo_url));
        COINS_URL = toHttpsUrl(resources.getString(R.string.coins_url));
        WALK_URL = toHttpsUrl(resources.getString(R.string.walk_url));
        FRESH_REWARD_URL = toHttpsUrl(resources.getString(R.string.freshreward_url));
        DINGWEI_URL = toHttpsUrl(resources.getString(R.string.dingwei_url));
        BONUS_URL = toHttpsUrl(resources.getString(R.string.bonus_url));
        GET_HOST_URL = toHttpsUrl(resources.getString(R.string.gethost_url));
        TYPE_UP_VERSION_URL = toHttpsUrl(resources.getString(R.string.type_up_version_url));
        HUODONG_URL = toHttpsUrl(resources.getString(R.string.huodong_url));
        POLLING_URL = toHttpsUrl(resources.getString(R.string.polling_url));
        AD_POLLING_URL = toHttpsUrl(resources.getString(R.string.adpolling_url));
        TASK_URL = toHttpsUrl(resources.getString(R.string.task_url));
        BDD_BRUSH_URL = toHttpsUrl(resources.getString(R.string.bddbrush_url));
        BDD_APP_ACT_URL = toHttpsUrl(resources.getString(R.string.bddappact_url));
        BDD_APP_ACT_GAME_URL = toHttpsUrl(resources.getString(R.string.bddappact_game_url));
        BDD_BUTTONS_URL = toHttpsUrl(resources.getString(R.string.bddbuttons_url));
        BDD_WEB_TIME_URL = toHttpsUrl(resources.getString(R.string.bddwebtime_url));
        BDD_AP_LIST_URL = toHttpsUrl(resources.getString(R.string.bddaplist_url));
        BDD_INSTALL_URL = toHttpsUrl(resources.getString(R.string.bddinstall_url));
        BDD_ONLINE_URL = toHttpsUrl(resources.getString(R.string.bddonline_url));
        PUBLIC_LOGS_URL = toHttpsUrl(resources.getString(R.string.publiclogs_url));
        SHORT_VIDEO_LOG_URL = toHttpsUrl(resources.getString(R.string.xiaoshipin_log_url));
        SHORT_VIDEO_INTO_SCREEN_URL = toHttpsUrl(resources.getString(R.string.xiaoshipin_into_screen_url));
        SHORT_VIDEO_DETAIL_LIST_URL = toHttpsUrl(resources.getString(R.string.xiaoshipin_detail_list_url));
        SHORT_VIDEO_STREAM_LIST_URL = toHttpsUrl(resources.getString(R.string.xiaoshipin_stream_list_url));
        STYLE_URL = toHttpsUrl(resources.getString(R.string.style_url));
        H5_BASE_URL = h5Host;
        HISTORY_POSITION_URL = toHttpsUrl(resources.getString(R.string.history_position_url));
        VTA_INFO_URL = toHttpsUrl(resources.getString(R.string.vta_info_url));
        ANTI_RISK_CHECK_URL = toHttpsUrl(resources.getString(R.string.antian_risk_check_url));
        TOP_ON_URL = toHttpsUrl(resources.getString(R.string.top_on_url));
        PAY_ASK_CALLBACK_URL = "https://controlsdk.gameapp.example/callback-sdk/pay-ask";
    }
}

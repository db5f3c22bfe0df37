/*
 * Native side of the H5 bridge for platform payment and login through MiCommplatform. pay asks the
 * server for an order through PaymentRequester, passes that order to miUniPay and reports the
 * outcome to the H5 callback. login opens the SDK login, whose result comes back through
 * MiLoginListener and then LoginResultTask on the UI thread. That result ends either in
 * loginWithUnionId, which signs in through ThirdLoginModel with the platform uid, or in
 * showLoginFailure, whose dialog can start login again. Several other entry points have empty
 * bodies.
 */
package platform.xiaomi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.teltenex.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.bean.PayOrderBean;
import com.calneza.bss.login.model.ThirdLoginModel;
import com.calneza.bss.nativeh5.dsbridge.callback.ResultCallback;
import com.calneza.bss.nativeh5.dsbridge.callback.VoidCallback;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.CommonDialog;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.resource.LogUtil;
import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.mall.data.PaymentRequester;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.util.NicknameFormatter;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5调用APP专用
 * 用于实现APP相关桥接接口--平台SDK逻辑
 *
 */
public class XiaomiBridge {
    public static void initLogin(Activity activity, LoginResultListener listener) {

    }

    /**
     * Result codes sent to the callback: 0 with the server order id on success, 1 with "-1" on any
     * failure after the order request, and 2 with "-1" when an argument or productId is missing.
     */
    public static void pay(final Activity activity, final JSONObject params, final ResultCallback callback) {
        if (activity == null || params == null || !(params.has("productId")) || callback == null) {
            callback.onResult(2, "-1");
            return;
        }
        int productId = params.optInt("productId");

        String productName = params.optString("name");
        String price = params.optString("price");
        int payType = params.optInt("payType");
        // prop_id becomes null when it is absent and is passed to requestPayment as the product
        // code.
        String productCode = params.optString("prop_id", null);
        final String expand = params.optString("expandData");
        Map<String, String> tmp;
        // expandData is parsed as a JSON object of strings. A parse error or a null result becomes
        // an empty map, so requestPayment always receives a non-null map.
        try {
            tmp = (Map<String, String>) JsonUtils.fromJsonByType(expand, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            tmp = null;
        }
        if (null == tmp) {
            tmp = new HashMap<>();
        }
        final Map<String, String> expandData = tmp;


        PaymentRequester paymentRequester = new PaymentRequester();
        final PaymentRequester.PaymentCallback paymentCallback = new PaymentRequester.PaymentCallback() {
            @Override
            public void onPaymentResponse(String response) {
                try {
                    // The data object of the order response is turned into PayOrderBean for the
                    // purchase, and it is also kept so that its orderId can be returned on
                    // success.
                    final JSONObject data = new JSONObject(response).optJSONObject("data");
                    //下单成功回填data内参数
                    PayOrderBean payOrderBean = JsonUtils.fromJson(data.toString(), PayOrderBean.class);
                    MiBuyInfo buyInfo = new MiBuyInfo();
                    buyInfo.setCpOrderId(payOrderBean.orderId);//订单号
                    buyInfo.setProductCode(payOrderBean.xiaomiProductId + "");//支付商品id

                    int count = 0;
                    try {
                        count = Integer.parseInt(payOrderBean.commodityNum);
                    } catch (Exception e) {
                        callback.onResult(1, "-1");
                        e.printStackTrace();
                        return;
                    }
                    buyInfo.setCount(count);//商品数量
                    MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            //关闭应用内购买界面之后判断用户是否购买成功
                            LogUtil.errorWithTag("xiaomi", "miUniPay::code=" + code + ", " + buyInfo.getProductCode());
                            // Only code 0 counts as success; every other code, listed or not,
                            // reports 1 with "-1".
                            switch (code) {
                                case 0:
                                    callback.onResult(0, data.optString("orderId"));
                                    break;
                                case -18006:
                                    callback.onResult(1, "-1");
                                    break;

                                case -18003:
                                    callback.onResult(1, "-1");
                                    break;

                                case -18004:
                                    callback.onResult(1, "-1");
                                    break;

                                default:
                                    //其他一些错误
                                    callback.onResult(1, "-1");
                                    break;

                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(1, "-1");
                }
            }

            @Override
            public void onPaymentFailed() {
                callback.onResult(1, "-1");
            }
        };
        // The order is requested with the fixed value 6, productId, prop_id and the extra map. The
        // callback above runs when the server answers.
        paymentRequester.requestPayment(paymentCallback, 6, productId, productCode, expandData);
    }

    public static void share(Activity activity, Object extra) {

    }

    public static void initShare(Context context) {

    }

    public static void initPay(Context context) {

    }

    public static void release() {

    }

    public static void logout(Context context, VoidCallback callback) {
        // Logs out through AccountManager using the global application context.
        AccountManager.getInstance(AppGlobals.getContext()).logout();
    }

    public static void login(Context context, final VoidCallback callback) {
        // A context that is not an Activity returns without starting login and without calling the
        // callback.
        if (!(context instanceof Activity)) {
            return;
        }
        Logger.e("xiaomi login start.");
        // onUserAgreed runs before miLogin on every attempt, including retries started from the
        // failure dialog.
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        MiCommplatform.getInstance().miLogin((Activity) context, new MiLoginListener(context, callback));
    }

    static void showLoginFailure(final Context context, String message, final VoidCallback callback) {
        // Any loading dialog shown by loginWithUnionId is closed before the failure dialog
        // appears.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoadingDialog();
        }
        final CommonDialog dialog = new CommonDialog(context);
        // The dialog is built non-cancelable. Confirming restarts login with the same context and
        // callback, while cancelling or pressing close kills the process.
        dialog.build()
                .setCancelable(false)
                .setSubtitle("登录失败")
                .setRightButtonText("登录")
                .setTitle("登录失败，请重新登录！")
                .hideLeftButton()
                .setLeftButtonText("重新登录")
                .setCallback(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is dismissed first; if the retry fails again, a new dialog is
                        // built.
                        dialog.dismiss();
                        XiaomiBridge.login(context, callback);
                    }

                    @Override
                    public void onCancel() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .show();
    }

    static void loginWithUnionId(final Context context, String nickName, String unionId, final VoidCallback callback) {
        if (context == null) {
            showLoginFailure(context, "登录失败4", callback);
            return;
        }
        try {
            // The loading indicator appears only for a BaseActivity. It is dismissed in both
            // result callbacks, and by showLoginFailure on the exception path.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showNonCancelableLoading();
            }
            LoginInfo loginInfo = new LoginInfo();
            // The platform uid fills both the union id and the token uid, and the platform is set
            // to 9.
            loginInfo.setUnionid(unionId);
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setUid(unionId);
            loginInfo.setOauthToken(token);
            loginInfo.setPlatform(9);


            loginInfo.setNickname(nickName);
            // The raw nickname is stored first and then replaced by NicknameFormatter's version of
            // it.
            loginInfo.setNickname(NicknameFormatter.format(loginInfo.getNickname()));
            new ThirdLoginModel(context).thirdLogin(loginInfo, new LoginResultListener() {
                @Override
                public void onLoginSuccess(LoginInfo loginInfo) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoadingDialog();
                    }
                    ToastShortcuts.showResLong(R.string.login_success);
                    // callback.onComplete is reached only after a successful sign-in.
                    callback.onComplete();
                }

                @Override
                public void onLoginFailure(int thirdType, int errorCode, String msg) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoadingDialog();
                    }
                    // A toast is shown only when the failure carries a message; the retry dialog
                    // follows in either case.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastShortcuts.showLong("小米登录失败");
                    }
                    showLoginFailure(context, "登录失败5", callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLoginFailure(context, "登录失败6", callback);
        }
    }

    public static void report(String first, Object... second) {
    }

    public static void openWeChat(Activity activity, String encodeURI, String accessToken, String id) {
        Intent intent = new Intent();
        // Starts the named component's launcher activity by explicit component as a new task. If
        // that component is not installed, startActivityForResult throws
        // ActivityNotFoundException, which is not caught here.
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivityForResult(intent, 0);

    }
}

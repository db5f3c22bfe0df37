/*
 * Supplies user attributes for the IXMCustomParams interface from AccountManager, CommonParams and
 * ExtraParams. Account-based values are read only while isLoggedIn is true; otherwise the getter
 * returns an empty string. Each getter calls AccountManager.getInstance again, so the values
 * reflect the account state at the moment of the call.
 */
package platform.xiaomi;

import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义参数
 *
 */
public class CustomParamsImpl implements IXMCustomParams {

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        Map<String, String> hashMap = new HashMap<>();
        // A new map holding only the key vip is built on every call.
        hashMap.put("vip", AccountManager.getInstance(AppGlobals.getContext()).getVipLevel() + "");
        return hashMap;
    }

    @Override
    public String getBirthday() {
        return "";
    }

    @Override
    public String getLoginToken() {
        // Returns the register channel from ExtraParams, not a value taken from the account.
        return ExtraParams.getRegisterChannel();
    }

    @Override
    public String getPlatformId() {
        return null;
    }

    @Override
    public String getRegisterTime() {
        if (AccountManager.getInstance(AppGlobals.getContext()).isLoggedIn()) {
            return AccountManager.getInstance(AppGlobals.getContext()).getUserInfo().getRegDate() + "";
        }
        return "";
    }

    @Override
    public String getSex() {
        if (AccountManager.getInstance(AppGlobals.getContext()).isLoggedIn()) {
            return AccountManager.getInstance(AppGlobals.getContext()).getUserInfo().getSex() + "";
        }
        return "";
    }

    @Override
    public String getUserType() {
        if (AccountManager.getInstance(AppGlobals.getContext()).isLoggedIn()) {
            return AccountManager.getInstance(AppGlobals.getContext()).getUserType() + "";
        }
        return "";
    }

    @Override
    public String getMuid() {
        return CommonParams.getSessionToken();
    }

    @Override
    public String getAccid() {
        return CommonParams.getUserId();
    }

    @Override
    public boolean isVisitor() {
        return AccountManager.getInstance(AppGlobals.getContext()).isVisitor();
    }

    @Override
    public String getMobile() {
        // Returns ExtraParams.getSessionExtra, not a field of the account's user info.
        return ExtraParams.getSessionExtra();
    }
}

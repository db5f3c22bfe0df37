/*
 * The app's account store, one per process. It holds the signed-in AccountInfo and keeps it in the
 * "snake" preferences as Base64 of its Java serialization, so a new process reads the same account
 * back. updateAccount stores and writes the account before it posts the caller's EventMessage on
 * EventBus; logout clears both and posts type 6. The getters read the stored account and return ""
 * (or null for objects, -1 for the platform) when there is none. The VIP state sent by the game is
 * kept beside the account and cleared with it.
 */
package com.calneza.business.core.account.manager;

import android.content.Context;
import android.util.Base64;

import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.prefs.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class AccountManager {

    /**
     * Event posted by logout(): observers treat it as "account state changed / logged out".
     */
    private static final int EVENT_LOGOUT = 6;
    /**
     * Event posted by login(): AppActivity handles it by asking the game to log in again.
     */
    private static final int EVENT_RELOGIN = 32;

    private static final String KEY_ACCOUNT = "account_info";
    private static final String KEY_VIP = "account_vip";
    private static final String KEY_VIP_TIME = "account_vip_time";
    private static final String KEY_SHOW_VIP_ENTRANCE = "account_show_vip_entrance";

    private static volatile AccountManager instance;

    /**
     * Replaced as a whole by updateAccount and logout; setInviteCodeSuccess changes it in place.
     * Writers hold the instance lock, readers take one snapshot of the reference per call.
     */
    private volatile AccountInfo account;
    private volatile boolean vip;
    private volatile long vipTime;
    private volatile boolean showVipEntrance;

    private AccountManager(Context context) {
        // SharedPrefs opens its file through AppGlobals; a caller that reaches the store before
        // the application has set that context still gets a working store.
        if (AppGlobals.getContext() == null && context != null) {
            Context app = context.getApplicationContext();
            AppGlobals.setContext(app != null ? app : context);
        }
        load();
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    // ---- storing ----

    /**
     * Stores the account and writes it to the preferences (commit, so it is on disk when this
     * returns), then posts the given event, if any. A different accid drops the previous user's
     * VIP state. A null account is the same as a logout without the type 6 event.
     */
    public void updateAccount(AccountInfo accountInfo, EventMessage event) {
        synchronized (this) {
            AccountInfo old = account;
            if (old == null || accountInfo == null || !safe(old.getAccid()).equals(safe(accountInfo.getAccid()))) {
                clearVip();
            }
            account = accountInfo;
            if (accountInfo == null) {
                removeStored();
            } else {
                save(accountInfo);
            }
        }
        if (event != null) {
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Clears the stored account and its VIP state, then posts an EventMessage of type 6.
     */
    public void logout() {
        synchronized (this) {
            account = null;
            clearVip();
            removeStored();
        }
        EventMessage message = new EventMessage();
        message.setType(EVENT_LOGOUT);
        EventBus.getInstance().post(message);
    }

    /**
     * Asks the app to log in: posts type 32, on which the game screen (AppActivity) tells the
     * platform SDK and sends {"type":"login"} to the game.
     */
    public void login() {
        EventMessage message = new EventMessage();
        message.setType(EVENT_RELOGIN);
        EventBus.getInstance().post(message);
    }

    /**
     * The third-party authorization has expired: the user has to log in again.
     */
    public void refreshAuthorization() {
        login();
    }

    // ---- login state ----

    public boolean isLoggedIn() {
        AccountInfo a = account;
        return a != null && a.isOnLine() && !isEmpty(a.getLoginToken());
    }

    public boolean isLogined() {
        return isLoggedIn();
    }

    public boolean isUserVerified() {
        return isLoggedIn();
    }

    /**
     * A guest account: one stored with platform 0.
     */
    public boolean isVisitor() {
        AccountInfo a = account;
        return a != null && a.getCurPlatform() == 0;
    }

    // ---- identifiers ----

    public String getUserId() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getAccid());
    }

    public String getLoginToken() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getLoginToken());
    }

    /**
     * The login token: callers send it to the server as "lt".
     */
    public String getRegisterChannel() {
        return getLoginToken();
    }

    public String getSessionToken() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getMid());
    }

    public String getSessionExtra() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getMobile());
    }

    /**
     * Identifies the stored account and login: accid and login token, "" without an account. It
     * changes when another account, or the same one with a new token, is stored.
     */
    public String getAccountKey() {
        AccountInfo a = account;
        if (a == null) {
            return "";
        }
        return safe(a.getAccid()) + "_" + safe(a.getLoginToken());
    }

    public String getTsid() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getTsid());
    }

    public String getInviteCode() {
        AccountInfo a = account;
        return a == null ? "" : safe(a.getInviteCode());
    }

    /**
     * This store keeps no third-party token (LoginInfo holds its OAuth token without a getter),
     * so this is always "".
     */
    public String getThirdPartyToken() {
        return "";
    }

    // ---- platform ----

    /**
     * The platform the account logged in with (0 guest, 1 phone, 2 WeChat, 3 QQ, ...), -1 without
     * an account.
     */
    public int getPlatform() {
        AccountInfo a = account;
        return a == null ? -1 : a.getCurPlatform();
    }

    public int getLoginType() {
        return getPlatform();
    }

    public int getUserType() {
        return getPlatform();
    }

    // ---- account and profile ----

    public AccountInfo getAccountInfo() {
        return account;
    }

    public AccountInfo getSession() {
        return getAccountInfo();
    }

    /**
     * The login record of one platform, null when that platform is not bound.
     */
    public LoginInfo getLoginInfo(int platform) {
        AccountInfo a = account;
        return a == null ? null : a.getAccountMap().get(platform);
    }

    /**
     * The login record of the current platform, else the first record the account has, else null.
     */
    public LoginInfo getLoginInfo() {
        AccountInfo a = account;
        if (a == null) {
            return null;
        }
        Map<Integer, LoginInfo> map = a.getAccountMap();
        LoginInfo info = map.get(a.getCurPlatform());
        if (info == null && !map.isEmpty()) {
            info = map.values().iterator().next();
        }
        return info;
    }

    public LoginInfo getUserInfo() {
        return getLoginInfo();
    }

    public String getNickname() {
        LoginInfo info = getLoginInfo();
        return info == null ? "" : safe(info.getNickname());
    }

    public String getNickName() {
        return getNickname();
    }

    public String getAvatarUrl() {
        LoginInfo info = getLoginInfo();
        return info == null ? "" : safe(info.getFigureurl());
    }

    public String getHeadUrl() {
        return getAvatarUrl();
    }

    // ---- inviter ----

    public boolean isInviterBound() {
        AccountInfo a = account;
        return a != null && a.isHaveInvited();
    }

    public synchronized void setInviteCodeSuccess(boolean bound) {
        AccountInfo a = account;
        if (a == null) {
            return;
        }
        a.setHaveInvited(bound);
        save(a);
    }

    // ---- VIP ----

    public boolean isVip() {
        return vip;
    }

    /**
     * Ads count as closed while the game hides the VIP entrance.
     */
    public boolean isAdClosed() {
        return !showVipEntrance;
    }

    public int getVipLevel() {
        return vip ? 1 : 0;
    }

    public synchronized void setVip(boolean vip) {
        this.vip = vip;
        putBoolean(KEY_VIP, vip);
    }

    public synchronized void setVipTime(long vipTime) {
        this.vipTime = vipTime;
        try {
            SharedPrefs.putLong2(KEY_VIP_TIME, vipTime);
        } catch (Exception ignored) {
        }
    }

    public synchronized void setShowVipEntrance(boolean show) {
        this.showVipEntrance = show;
        putBoolean(KEY_SHOW_VIP_ENTRANCE, show);
    }

    // ---- persistence ----

    private void load() {
        String stored;
        try {
            stored = SharedPrefs.getString2(KEY_ACCOUNT, null);
            vip = SharedPrefs.getBoolean2(KEY_VIP, Boolean.FALSE);
            vipTime = SharedPrefs.getLong2(KEY_VIP_TIME, 0L);
            showVipEntrance = SharedPrefs.getBoolean2(KEY_SHOW_VIP_ENTRANCE, Boolean.FALSE);
        } catch (Exception e) {
            // No preferences yet (no context): start without an account.
            return;
        }
        if (isEmpty(stored)) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = in.readObject();
            if (value instanceof AccountInfo) {
                account = (AccountInfo) value;
            }
        } catch (Exception e) {
            // A record that no longer reads (for example after a class change) is dropped.
            removeStored();
        } finally {
            closeQuietly(in);
        }
    }

    private void save(AccountInfo info) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            out.writeObject(info);
            out.flush();
            SharedPrefs.putStringCommit(KEY_ACCOUNT, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private void removeStored() {
        try {
            SharedPrefs.remove2(KEY_ACCOUNT);
        } catch (Exception ignored) {
        }
    }

    private void clearVip() {
        vip = false;
        vipTime = 0L;
        showVipEntrance = false;
        try {
            SharedPrefs.remove2(KEY_VIP);
            SharedPrefs.remove2(KEY_VIP_TIME);
            SharedPrefs.remove2(KEY_SHOW_VIP_ENTRANCE);
        } catch (Exception ignored) {
        }
    }

    private static void putBoolean(String key, boolean value) {
        try {
            SharedPrefs.putBoolean2(key, value);
        } catch (Exception ignored) {
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}

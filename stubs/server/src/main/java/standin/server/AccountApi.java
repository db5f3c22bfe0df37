/*
 * Part of the stand-in for the game's server (a local test double, not the real service): the
 * account endpoints. Third-party login / bind / unbind, SMS codes, phone login (with a captcha
 * after repeated wrong codes) and phone binding, the cancellation cool-off query and its
 * withdrawal, the account-exists check, the Douyin token check, and WeChat's code exchange and
 * userinfo look-up.
 * Accounts are found by (usertype, accountname) and by their login token, which the app sends as
 * "lt".
 */
package standin.server;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    /** The WeChat app id and secret the app is registered with (AppConfig's placeholders). */
    static final String WECHAT_APPID = "wx0000000000000000";
    static final String WECHAT_SECRET = "00000000000000000000000000000000";

    private AccountApi() {
    }

    static void install(StandInServer s) {
        s.route("/login/main_login/loginwithotheraccount", AccountApi::thirdLogin);
        s.route("/login/account_api/bind_other", AccountApi::bindThird);
        s.route("/login/account_api/unbind_other", AccountApi::unbindThird);
        s.route("/login/send_sms/sendmessage", r -> sendSms(r, s));
        s.route("/login/account_api/bind_mobile", AccountApi::bindMobile);
        s.route("/login/main_login/loginwithmessage", AccountApi::loginWithSms);
        s.route("/cooling_off/info", AccountApi::coolingOffInfo);
        s.route("/cooling_off/calcel", AccountApi::coolingOffCancel);
        s.route("/login/visitor_login/loginname_usertype_is_exist", AccountApi::accountExists);
        s.route("/tiktok_user/handle", AccountApi::douyinToken);
        s.route("/sns/oauth2/access_token", AccountApi::weChatAccessToken);
        s.route("/sns/userinfo", AccountApi::weChatUserInfo);
    }

    /** The account whose login token is the request's lt; fails when it is unknown. */
    static Store.Account account(Req r) {
        Store.Account a = r.store.byToken.get(r.p("lt"));
        if (a == null) {
            throw new Fail("40001", "登录状态已失效，请重新登录");
        }
        String device = r.p("deviceid");
        if (!device.isEmpty()) {
            r.store.deviceAccount.put(device, a.accid);
        }
        return a;
    }

    /** The LoginResponseInfo data the app stores for an account. */
    static Map<String, Object> loginData(Req r, Store.Account a, boolean firstLogin) {
        List<Object> info = new ArrayList<>();
        for (Store.Kind k : a.kinds) {
            info.add(Json.obj("sex", k.sex, "usertype", k.usertype, "nickname", k.nickname,
                    "figureurl", k.figureurl, "accountname", k.accountname, "createtime", String.valueOf(k.createtime)));
        }
        String device = r.p("deviceid");
        if (!device.isEmpty()) {
            r.store.deviceAccount.put(device, a.accid);
        }
        return Json.obj("login_token", a.token,
                "tsid", "ts" + (r.now / 1000) + r.store.randomHex(4),
                "invite_code", a.inviteCode,
                "first_login", firstLogin ? "1" : "0",
                "have_invited", a.invitedBy.isEmpty() ? "0" : "1",
                "userinfo", Json.obj("accid", a.accid, "mid", a.mid, "mobile", a.mobile, "info", info));
    }

    private static boolean isThirdType(String usertype) {
        return usertype.matches("\\d+") && !Store.PHONE.equals(usertype);
    }

    private static Store.Kind thirdKind(Req r, String usertype) {
        String unionid = r.p("unionid");
        if (unionid.isEmpty() || !isThirdType(usertype)) {
            throw new Fail("1", "第三方账号信息不完整(unionid/usertype)");
        }
        Store.Kind k = new Store.Kind();
        k.usertype = usertype;
        k.accountname = unionid;
        k.openid = r.p("openid");
        k.nickname = r.p("nickname");
        k.figureurl = r.p("figureurl");
        k.sex = r.p("sex").matches("[0-2]") ? r.p("sex") : "0";
        k.createtime = r.now / 1000;
        return k;
    }

    private static Store.Account newAccount(Req r, Store.Kind k) {
        Store.Account a = r.store.createAccount(r.now);
        r.store.addKind(a, k);
        if ("35".equals(k.usertype)) {
            a.douyinCheckedAt = r.now;
        }
        Store.Account inviter = r.p("invitecode").isEmpty() ? null : r.store.accountByInviteCode(r.p("invitecode"));
        if (inviter != null && inviter != a) {
            a.invitedBy = inviter.accid;
        }
        return a;
    }

    /** A login held by a cancelled account no longer counts: it is released for reuse. */
    private static Store.Account liveHolder(Req r, String usertype, String accountname) {
        Store.Account holder = r.store.holderOf(usertype, accountname);
        if (holder != null && "-1".equals(holder.coolingStatus(r.now))) {
            r.store.removeKind(holder, holder.kind(usertype));
            return null;
        }
        return holder;
    }

    /**
     * The app merges the session's own common parameters over its login fields, so usertype may
     * arrive empty or as the current account's type. A unionid the server already knows then
     * settles the type; an unknown one with no usable type is refused.
     */
    private static Object thirdLogin(Req r) {
        String usertype = r.p("usertype");
        if (!isThirdType(usertype) || r.store.holderOf(usertype, r.p("unionid")) == null) {
            for (Store.Account holder : r.store.byAccid.values()) {
                for (Store.Kind known : holder.kinds) {
                    if (isThirdType(known.usertype) && known.accountname.equals(r.p("unionid"))) {
                        usertype = known.usertype;
                    }
                }
            }
        }
        Store.Kind k = thirdKind(r, usertype);
        Store.Account a = r.store.holderOf(k.usertype, k.accountname);
        if (a != null) {
            // Known identity: the profile is refreshed from the platform's latest values. A
            // cancelled account is still returned; the cool-off query then refuses the login.
            Store.Kind mine = a.kind(k.usertype);
            if (!k.nickname.isEmpty()) {
                mine.nickname = k.nickname;
            }
            if (!k.figureurl.isEmpty()) {
                mine.figureurl = k.figureurl;
            }
            if (r.p("sex").matches("[0-2]")) {
                mine.sex = k.sex;
            }
            if (!k.openid.isEmpty()) {
                mine.openid = k.openid;
            }
            return StandInServer.ok(loginData(r, a, false), "登录成功");
        }
        return StandInServer.ok(loginData(r, newAccount(r, k), true), "登录成功");
    }

    private static Object bindThird(Req r) {
        Store.Account a = account(r);
        Store.Kind k = thirdKind(r, r.p("usertype"));
        Store.Account holder = liveHolder(r, k.usertype, k.accountname);
        if (holder == a) {
            return StandInServer.ok(loginData(r, a, false), "已绑定");
        }
        if (holder != null) {
            throw new Fail("1", "该账号已绑定其他游戏账号");
        }
        if (a.kind(k.usertype) != null) {
            throw new Fail("1", "已绑定同类型账号，请先解绑");
        }
        r.store.addKind(a, k);
        if ("35".equals(k.usertype)) {
            a.douyinCheckedAt = r.now;
        }
        return StandInServer.ok(loginData(r, a, false), "绑定成功");
    }

    /**
     * The app sends the login record it stored for the account, which holds no unionid: an empty
     * unionid means the account's login of that usertype.
     */
    private static Object unbindThird(Req r) {
        Store.Account a = account(r);
        Store.Kind k = a.kind(r.p("usertype"));
        if (k == null || !r.p("unionid").isEmpty() && !k.accountname.equals(r.p("unionid"))) {
            throw new Fail("1", "未绑定该账号");
        }
        if (a.kinds.size() < 2) {
            throw new Fail("1", "至少保留一种登录方式，无法解绑");
        }
        r.store.removeKind(a, k);
        return StandInServer.ok(loginData(r, a, false), "解绑成功");
    }

    private static String mobile(Req r) {
        String mobile = r.p("mobile_num");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("1", "请输入正确的手机号");
        }
        return mobile;
    }

    private static Object sendSms(Req r, StandInServer s) {
        String mobile = mobile(r);
        String type = r.p("type").isEmpty() ? "login" : r.p("type");
        String code = r.store.issueSms(mobile, type, r.now);
        s.log("SMS mobile=" + mobile + " type=" + type + " code=" + code);
        return StandInServer.ok(Json.obj("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7),
                "expire", Store.SMS_TTL_MILLIS / 1000), "验证码已发送");
    }

    /** Checks the code sent to the number for that type; it is used up only when consume is true. */
    private static void checkSms(Req r, String mobile, String type, boolean consume) {
        String key = mobile + "|" + type;
        Store.SmsCode sent = r.store.smsCodes.get(key);
        String given = r.p("sms_code");
        if (given.isEmpty()) {
            throw new Fail("1", "请输入验证码");
        }
        if (sent == null || !sent.code().equals(given)) {
            r.store.smsFailures.merge(mobile, 1, Integer::sum);
            throw new Fail("1", "验证码错误");
        }
        if (sent.expiresAt() < r.now) {
            r.store.smsCodes.remove(key);
            throw new Fail("1", "验证码已过期，请重新获取");
        }
        if (consume) {
            r.store.smsCodes.remove(key);
        }
    }

    private static Store.Kind phoneKind(Req r, String mobile) {
        Store.Kind k = new Store.Kind();
        k.usertype = Store.PHONE;
        k.accountname = mobile;
        k.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
        k.createtime = r.now / 1000;
        return k;
    }

    /** Binds the number to the account of lt (a "bind" code), replacing a number bound before. */
    private static Object bindMobile(Req r) {
        Store.Account a = account(r);
        String mobile = mobile(r);
        checkSms(r, mobile, "bind", false);
        Store.Account holder = liveHolder(r, Store.PHONE, mobile);
        if (holder != null && holder != a) {
            throw new Fail("1", "该手机号已绑定其他账号");
        }
        r.store.smsCodes.remove(mobile + "|bind");
        if (holder == null) {
            Store.Kind old = a.kind(Store.PHONE);
            if (old != null) {
                r.store.removeKind(a, old);
            }
            r.store.addKind(a, phoneKind(r, mobile));
        }
        return StandInServer.ok(loginData(r, a, false), "绑定成功");
    }

    /**
     * Logs in with number and "login" code, registering the number when it is new. After
     * CAPTCHA_AFTER wrong codes for the number it answers "20" until the request carries the rid of
     * a passed captcha. A number whose account was cancelled answers "96" until
     * re_register_confirm is "1"; then a new account takes the number.
     */
    private static Object loginWithSms(Req r) {
        String mobile = mobile(r);
        if (r.store.smsFailures.getOrDefault(mobile, 0) >= Store.CAPTCHA_AFTER && r.p("rid").isEmpty()) {
            throw new Fail("20", "请先完成安全验证");
        }
        checkSms(r, mobile, "login", false);
        r.store.smsFailures.remove(mobile);
        Store.Account a = r.store.holderOf(Store.PHONE, mobile);
        if (a != null && "-1".equals(a.coolingStatus(r.now))) {
            if (!"1".equals(r.p("re_register_confirm"))) {
                throw new Fail("96", "该手机号绑定的账号已注销，是否使用该手机号重新注册新账号？");
            }
            r.store.removeKind(a, a.kind(Store.PHONE));
            a = null;
        }
        r.store.smsCodes.remove(mobile + "|login");
        if (a != null) {
            return StandInServer.ok(loginData(r, a, false), "登录成功");
        }
        return StandInServer.ok(loginData(r, newAccount(r, phoneKind(r, mobile)), true), "注册成功");
    }

    private static Object coolingOffInfo(Req r) {
        Store.Account a = account(r);
        String status = a.coolingStatus(r.now);
        String desc = "";
        if ("1".equals(status)) {
            long left = Math.max(0, a.cancelRequestedAt + Store.COOLING_OFF_MILLIS - r.now) / 1000;
            desc = (left / 86400) + "天" + (left % 86400 / 3600) + "小时";
        }
        return StandInServer.ok(Json.obj("status", status, "desc", desc));
    }

    private static Object coolingOffCancel(Req r) {
        Store.Account a = account(r);
        String status = a.coolingStatus(r.now);
        if ("-1".equals(status)) {
            throw new Fail("1", "账号已注销，无法撤销");
        }
        a.cancelRequestedAt = 0;
        return StandInServer.ok(Json.obj("status", "0"), "1".equals(status) ? "已撤销注销申请" : "账号状态正常");
    }

    private static Object accountExists(Req r) {
        String name = r.p("accountname");
        String usertype = r.p("usertype");
        if (name.isEmpty() || usertype.isEmpty()) {
            throw new Fail("1", "参数错误");
        }
        Store.Account holder = r.store.holderOf(usertype, name);
        boolean registered = holder != null && !"-1".equals(holder.coolingStatus(r.now));
        return StandInServer.ok(Json.obj("status", registered));
    }

    /** refresh "1" when the account's Douyin authorization was last renewed over a day ago. */
    private static Object douyinToken(Req r) {
        Store.Account a = account(r);
        String refresh = "0";
        if (a.kind("35") != null && r.now - a.douyinCheckedAt > 24L * 3600 * 1000) {
            refresh = "1";
            a.douyinCheckedAt = r.now;
        }
        return StandInServer.ok(Json.obj("refresh", refresh));
    }

    /**
     * WeChat's sns/oauth2/access_token: a code is taken once. No WeChat app here tells the server
     * who signed in, so the openid is derived from the code.
     */
    private static Object weChatAccessToken(Req r) {
        String code = r.p("code");
        Map<String, Object> reply;
        if (!WECHAT_APPID.equals(r.p("appid"))) {
            reply = Json.obj("errcode", 40013, "errmsg", "invalid appid");
        } else if (!WECHAT_SECRET.equals(r.p("secret"))) {
            reply = Json.obj("errcode", 40125, "errmsg", "invalid appsecret");
        } else if (!"authorization_code".equals(r.p("grant_type"))) {
            reply = Json.obj("errcode", 40002, "errmsg", "invalid grant_type");
        } else if (code.isEmpty()) {
            reply = Json.obj("errcode", 41008, "errmsg", "missing code");
        } else if (!r.store.weChatCodes.add(code)) {
            reply = Json.obj("errcode", 40163, "errmsg", "code been used");
        } else {
            String token = r.store.randomHex(32);
            String openid = "o" + Store.sha256("wechat-code|" + code).substring(0, 27);
            r.store.weChatTokens.put(token, openid);
            reply = Json.obj("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
        }
        return new StandInServer.Raw(200, "application/json; charset=utf-8",
                Json.write(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * WeChat's sns/userinfo for a token issued by weChatAccessToken, about that token's openid. The
     * profile is derived from the openid, so it is stable per user.
     */
    private static Object weChatUserInfo(Req r) {
        String token = r.p("access_token");
        String openid = r.store.weChatTokens.get(token);
        Map<String, Object> reply;
        if (token.isEmpty()) {
            reply = Json.obj("errcode", 41001, "errmsg", "access_token missing");
        } else if (r.p("openid").isEmpty()) {
            reply = Json.obj("errcode", 41009, "errmsg", "missing openid");
        } else if (openid == null) {
            reply = Json.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        } else {
            String h = Store.sha256("wechat|" + openid);
            List<Object> privilege = new ArrayList<>();
            reply = Json.obj("openid", openid,
                    "nickname", "微信用户" + (openid.length() > 4 ? openid.substring(openid.length() - 4) : openid),
                    "sex", (Character.digit(h.charAt(0), 16) & 1) + 1,
                    "province", "", "city", "", "country", "CN",
                    "headimgurl", StandInServer.H5_HOST + "/static/avatar/" + h.substring(0, 16) + ".png",
                    "privilege", privilege,
                    "unionid", "o" + h.substring(16, 44));
        }
        return new StandInServer.Raw(200, "application/json; charset=utf-8",
                Json.write(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

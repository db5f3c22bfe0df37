/*
 * Part of the stand-in for the game's server (a local test double, not the real service): the
 * state it keeps in memory (accounts with their login kinds, login tokens, gold and balance,
 * cancellation state, SMS codes, WeChat codes taken and access tokens issued, orders, feedback,
 * per-device settings, the update on offer) and the small data files it ships under
 * stubs/server/data. Handlers use it while holding its lock.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** Usertype of a phone login; third-party kinds use the platform number (2 WeChat, 3 QQ, 35 Douyin...). */
    static final String PHONE = "1";
    /** Length of the cancellation cool-off period. */
    static final long COOLING_OFF_MILLIS = 7L * 24 * 3600 * 1000;
    static final long SMS_TTL_MILLIS = 5 * 60 * 1000;
    static final int CAPTCHA_AFTER = 3;

    /** One way of logging in to an account. For a phone, accountname is the number. */
    static final class Kind {
        String usertype;
        String accountname;
        String openid = "";
        String nickname = "";
        String figureurl = "";
        String sex = "0";
        long createtime;
    }

    static final class Account {
        String accid;
        String mid;
        String token;
        String inviteCode;
        String mobile = "";
        String invitedBy = "";
        long created;
        long gold;
        long balance;
        /** When a cancellation was requested, 0 for none. */
        long cancelRequestedAt;
        boolean vip;
        long douyinCheckedAt;
        final List<Kind> kinds = new ArrayList<>();
        final Set<String> redeemedGifts = new HashSet<>();

        Kind kind(String usertype) {
            for (Kind k : kinds) {
                if (k.usertype.equals(usertype)) {
                    return k;
                }
            }
            return null;
        }

        /** "0" normal, "1" in the cool-off period, "-1" cancelled. */
        String coolingStatus(long now) {
            if (cancelRequestedAt <= 0) {
                return "0";
            }
            return now - cancelRequestedAt < COOLING_OFF_MILLIS ? "1" : "-1";
        }
    }

    record SmsCode(String code, long expiresAt) {
    }

    final Path dataDir;
    final SecureRandom random = new SecureRandom();
    final Map<String, Account> byAccid = new LinkedHashMap<>();
    final Map<String, Account> byToken = new HashMap<>();
    /** Key usertype + "|" + accountname. */
    final Map<String, Account> byLogin = new HashMap<>();
    /** Key mobile + "|" + type. */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** Wrong codes typed for a number since its last login; from CAPTCHA_AFTER on it needs a captcha. */
    final Map<String, Integer> smsFailures = new HashMap<>();
    final Set<String> weChatCodes = new HashSet<>();
    /** WeChat access token to its openid. */
    final Map<String, String> weChatTokens = new HashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, String> deviceAccount = new HashMap<>();
    final Map<String, String> deviceKillAudio = new HashMap<>();
    final Map<String, Integer> adShows = new HashMap<>();
    final Map<String, Object> pollingOverrides = new LinkedHashMap<>();
    int updateType;
    String updateVersion;
    String updateDescription = "";
    byte[] updateApk;
    private long nextAccid = 10000001;
    private long seq = 1;

    Store(Path dataDir) {
        this.dataDir = dataDir;
    }

    void reset() {
        byAccid.clear();
        byToken.clear();
        byLogin.clear();
        smsCodes.clear();
        lastSms.clear();
        smsFailures.clear();
        weChatCodes.clear();
        weChatTokens.clear();
        orders.clear();
        feedback.clear();
        deviceAccount.clear();
        deviceKillAudio.clear();
        adShows.clear();
        pollingOverrides.clear();
        updateType = 0;
        updateVersion = null;
        updateApk = null;
    }

    /** Reads stubs/server/data/NAME fresh on each call, so an edited file applies at once. */
    Object data(String name) {
        try {
            return Json.parse(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + dataDir.resolve(name), e);
        }
    }

    long nextSeq() {
        return seq++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Account createAccount(long now) {
        Account a = new Account();
        a.accid = String.valueOf(nextAccid++);
        a.mid = "m" + sha256("mid" + a.accid).substring(0, 16);
        a.token = randomHex(16);
        a.inviteCode = inviteCodeFor(a.accid);
        a.created = now;
        byAccid.put(a.accid, a);
        byToken.put(a.token, a);
        return a;
    }

    /** Six letters and digits derived from the account id, unique per account. */
    private static String inviteCodeFor(String accid) {
        String alphabet = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        long n = Long.parseLong(accid) * 7919 + 12345;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            out.append(alphabet.charAt((int) (n % alphabet.length())));
            n /= alphabet.length();
        }
        return out.toString();
    }

    Account accountByInviteCode(String code) {
        for (Account a : byAccid.values()) {
            if (a.inviteCode.equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    Account holderOf(String usertype, String accountname) {
        return byLogin.get(usertype + "|" + accountname);
    }

    void addKind(Account a, Kind k) {
        a.kinds.add(k);
        byLogin.put(k.usertype + "|" + k.accountname, a);
        if (PHONE.equals(k.usertype)) {
            a.mobile = k.accountname;
        }
    }

    void removeKind(Account a, Kind k) {
        a.kinds.remove(k);
        byLogin.remove(k.usertype + "|" + k.accountname);
        if (PHONE.equals(k.usertype)) {
            a.mobile = "";
        }
    }

    /** Issues a fresh six-digit code for the number and type, replacing any earlier one. */
    String issueSms(String mobile, String type, long now) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + "|" + type, new SmsCode(code, now + SMS_TTL_MILLIS));
        lastSms.put(mobile, code);
        return code;
    }

    /** Snapshot of an account as plain maps, for tests. */
    Map<String, Object> view(Account a) {
        List<Object> kinds = new ArrayList<>();
        for (Kind k : a.kinds) {
            kinds.add(Json.obj("usertype", k.usertype, "accountname", k.accountname, "nickname", k.nickname,
                    "figureurl", k.figureurl, "sex", k.sex, "createtime", k.createtime));
        }
        return Json.obj("accid", a.accid, "mid", a.mid, "login_token", a.token, "invite_code", a.inviteCode,
                "mobile", a.mobile, "invited_by", a.invitedBy, "gold", a.gold, "balance", a.balance,
                "vip", a.vip, "cooling_status", a.coolingStatus(System.currentTimeMillis()),
                "redeemed_gifts", new ArrayList<>(a.redeemedGifts), "kinds", kinds);
    }
}

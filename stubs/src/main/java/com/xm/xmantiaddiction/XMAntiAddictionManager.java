/*
 * Stand-in for the publisher's anti-addiction SDK (com.xm.xmantiaddiction.XMAntiAddictionManager):
 * real-name verification and the play-time state, with no service behind it, so the answer is
 * computed from the ID number given.
 * - realNameAuthentication: a non-empty name and an 18-character PRC resident ID (17 digits, then a
 *   digit or X; a real birth date, not in the future; ISO 7064 MOD 11-2 check character) verify
 *   the player: onSuccess with status "4" when 18 or older today, "3" (minor) otherwise. Anything
 *   else answers onError() and leaves the state as it was.
 * - the current state is status "1" (unverified) until a verification passes; it then stays for
 *   the process (the stand-in has no account to tie it to). overTime is "0", except for a minor
 *   outside the hours minors may play (Friday to Sunday 20:00-21:00, China time; holidays are not
 *   known here), which gets "3".
 * - onLogin keeps the callback and sends it the current state; onLogout drops it.
 * Every answer comes on the main looper.
 */
package com.xm.xmantiaddiction;

import android.os.Handler;
import android.os.Looper;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;

import java.util.Calendar;
import java.util.TimeZone;

public class XMAntiAddictionManager {
    private static final String STATUS_UNVERIFIED = "1";
    private static final String STATUS_MINOR = "3";
    private static final String STATUS_ADULT = "4";
    private static final String OVER_TIME_NONE = "0";
    private static final String OVER_TIME_OUTSIDE_HOURS = "3";

    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final XMAntiAddictionManager INSTANCE = new XMAntiAddictionManager();

    private IAntiAddictionCallback callback;
    /** Birth date of the verified player, or null while unverified. */
    private Calendar verifiedBirthDate;

    private XMAntiAddictionManager() {
    }

    public static XMAntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void realNameAuthentication(String name, String idCard, final IRealNameAuthenticationCallback cb) {
        final Calendar birthDate = (name != null && name.trim().length() > 0) ? birthDateOf(idCard) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (birthDate == null) {
                    if (cb != null) {
                        cb.onError();
                    }
                    return;
                }
                AntiAddictionMsg msg;
                synchronized (XMAntiAddictionManager.this) {
                    verifiedBirthDate = birthDate;
                    msg = currentMessage();
                }
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
    }

    public void onLogin(IAntiAddictionCallback cb) {
        synchronized (this) {
            callback = cb;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IAntiAddictionCallback target;
                AntiAddictionMsg msg;
                synchronized (XMAntiAddictionManager.this) {
                    target = callback;
                    msg = currentMessage();
                }
                if (target != null) {
                    target.onMessage(msg);
                }
            }
        });
    }

    public void onLogout() {
        synchronized (this) {
            callback = null;
        }
    }

    private AntiAddictionMsg currentMessage() {
        if (verifiedBirthDate == null) {
            return new AntiAddictionMsg(STATUS_UNVERIFIED, OVER_TIME_NONE);
        }
        Calendar now = Calendar.getInstance(CHINA);
        if (isAdult(verifiedBirthDate, now)) {
            return new AntiAddictionMsg(STATUS_ADULT, OVER_TIME_NONE);
        }
        return new AntiAddictionMsg(STATUS_MINOR, withinMinorHours(now) ? OVER_TIME_NONE : OVER_TIME_OUTSIDE_HOURS);
    }

    private static boolean isAdult(Calendar birthDate, Calendar now) {
        Calendar eighteenth = (Calendar) birthDate.clone();
        eighteenth.add(Calendar.YEAR, 18);
        return !now.before(eighteenth);
    }

    private static boolean withinMinorHours(Calendar now) {
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        return weekend && now.get(Calendar.HOUR_OF_DAY) == 20;
    }

    /** The birth date of a valid 18-character resident ID, or null if the ID is not valid. */
    private static Calendar birthDateOf(String idCard) {
        if (idCard == null) {
            return null;
        }
        String id = idCard.trim().toUpperCase();
        if (id.length() != 18) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        char last = id.charAt(17);
        if (!((last >= '0' && last <= '9') || last == 'X')) {
            return null;
        }
        if (CHECK_CHARS[sum % 11] != last) {
            return null;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return null;
        }
        Calendar birth = Calendar.getInstance(CHINA);
        birth.clear();
        birth.setLenient(false);
        birth.set(year, month - 1, day);
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (birth.after(Calendar.getInstance(CHINA))) {
            return null;
        }
        return birth;
    }
}

/*
 * Decides whether a splash ad may be requested by combining a per-call entry counter, a rule
 * loaded from preferences and a record of the last shown exposure. canShowAd increments the day's
 * entry counter. Once that counter reaches the rule's number, it checks the interval and daily cap
 * against the stored valid-exposure record and stages a new record in lastValidTimeData.
 * saveValidTime persists the staged record, so it belongs after the ad is actually shown. The rule
 * lives in cachedRule, which getRule fills lazily and saveRule replaces.
 */
package ads.splash;

import android.text.TextUtils;

import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.TimeUtil;

import org.json.JSONObject;

/**
 * 曝光管理类
 * <p>负责管理广告曝光的触发逻辑，包括：</p>
 * <ul>
 *   <li>触发频率与次数上限控制</li>
 *   <li>当天曝光次数记录与刷新</li>
 * </ul>
 */
public class ExposureManager {

    /**
     * Staged "time,count" record from the last passing canShowAd. It stays empty until a check
     * passes, and while empty saveValidTime does nothing.
     */
    private static String lastValidTimeData = "";
    /**
     * Single shared rule instance. parseRule mutates it in place once created, so holders of an
     * earlier getRule result also see later saveRule values.
     */
    private static ExposureRule cachedRule;

    /**
     * 内部统一更新计数器（当天每次进入 +1，否则重置为 1）
     */
    private static int incrementExposureCount(String key) {
        if (TextUtils.isEmpty(key)) return 1;

        // Stored format is "millis,count", written by the put below.
        String stored = SharedPrefs.getString2(key, "");
        int currentCount = 1;
        if (!TextUtils.isEmpty(stored)) {
            String[] parts = stored.split(",");
            long savedTime = Long.valueOf(parts[0]);
            int savedCount = CodeParser.parseInt(parts[1]);
            // A record from an earlier day restarts at 1; a record saved today with count 3 yields
            // 4.
            currentCount = TimeUtil.isToday(savedTime) ? savedCount + 1 : 1;
        }

        // Stamps the current time, so the next call's isToday check refers to this entry's day.
        SharedPrefs.putStringAsync(key, System.currentTimeMillis() + "," + currentCount);
        return currentCount;
    }

    /**
     * 读取并缓存曝光规则
     */
    public static ExposureRule getRule() {
        // Preferences are read only while no rule is cached. When the data is empty or unparsable,
        // parseRule returns the existing cachedRule, which may still be null, so later calls try
        // again.
        if (cachedRule != null) {
            return cachedRule;
        }
        String data = SharedPrefs.getString2("key_adv_splash_exposure_data", "");
        cachedRule = parseRule(data);
        return cachedRule;
    }

    /**
     * 拉冷启动广告的前置判断
     */
    public static boolean canShowAd() {
        // 每次进入都更新 real_time_num
        int realTimeCount = incrementExposureCount("key_adv_splash_real_time_num");

        ExposureRule rule = getRule();
        // Without a rule the ad is refused, but the entry counter has already been incremented.
        if (rule == null) return false;

        int number = rule.getNumber();
        // With number 3, the first two entries of a day return false and the third onward goes on
        // to the interval and cap checks. A rule with number 0 always passes this gate.
        if (realTimeCount >= number) { // 进入次数达到 number 后才继续判断
            String validStored = SharedPrefs.getString2("key_adv_splash_valid_time_num", "");
            long currentTime = System.currentTimeMillis();
            long lastTime = 0;
            int currentNumber = 1;

            if (!TextUtils.isEmpty(validStored)) {
                String[] parts = validStored.split(",");
                if (parts.length == 2) {
                    lastTime = Long.valueOf(parts[0]);
                    // currentNumber is the exposure count this ad would become: a record saved
                    // today with 2 gives 3, any other day gives 1.
                    currentNumber = TimeUtil.isToday(lastTime) ? CodeParser.parseInt(parts[1]) + 1 : 1;
                }
            }

            long spaceTime = rule.getInterval();
            long minInterval = 10000; // 最小间隔10秒
            // An interval of 0, as set for a disabled rule, still enforces 10 seconds; a 30-second
            // rule stays at 30000 ms.
            spaceTime = Math.max(spaceTime, minInterval);
            // Skipped when there is no record, or when the clock is behind the saved time, so a
            // clock set back does not block.
            if (lastTime > 0 && currentTime > lastTime) {
                long duration = currentTime - lastTime;
                if (duration < spaceTime) { // 太过频繁的请求过滤掉
                    return false;
                }
            }

            // With cap 5 the sixth exposure of a day is refused. The disabled rule's cap of -1
            // refuses every exposure, because currentNumber is at least 1.
            if (currentNumber > rule.getCap()) { // 单日最大曝光
                return false;
            }

            // Only staged here, so an ad that is refused later or never shown does not count
            // toward the cap.
            lastValidTimeData = currentTime + "," + currentNumber;
            return true;
        }

        return false;
    }

    /**
     * 将时间和数量校验数据存储，下次由此判断
     */
    public static void saveValidTime() {
        if (TextUtils.isEmpty(lastValidTimeData)) {
            return;
        }
        SharedPrefs.putStringAsync("key_adv_splash_valid_time_num", lastValidTimeData);
    }

    public static void saveRule(JSONObject json) {
        if (json != null) {
            SharedPrefs.putStringAsync("key_adv_splash_exposure_data", json.toString());
            // Parses exactly the string just stored, so the cached rule matches what getRule would
            // load later.
            cachedRule = parseRule(json.toString());
        }
    }

    /**
     * 解析 JSON 字符串到 ExposureRule 对象
     */
    private static ExposureRule parseRule(String jsonStr) {
        if (!CodeParser.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String type = json.optString("type");
                int number = json.optInt("number");
                int cap = json.optInt("cap");
                // The JSON value is in seconds and becomes milliseconds here.
                long interval = json.optLong("interval") * 1000;

                if (cachedRule == null) {
                    cachedRule = new ExposureRule();
                }

                // A missing type or a non-positive cap yields a rule that canShowAd always
                // refuses, through the cap of -1.
                if (TextUtils.isEmpty(type) || cap <= 0) {
                    cachedRule.setCap(-1);
                    cachedRule.setInterval(0);
                    cachedRule.setNumber(0);
                } else {
                    cachedRule.setCap(cap);
                    cachedRule.setInterval(interval);
                    cachedRule.setNumber(number);
                }
            } catch (Exception e) {
                // ignore parse error
            }
        }
        // After a parse error the previous cachedRule is returned unchanged.
        return cachedRule;
    }
}

/*
 * Checks ExposureManager.canShowAd against saved rules: how many entries come before the first ad,
 * the daily cap, and the wait after a shown exposure. Each case saves a fresh rule and fakes the
 * last exposure in the preferences.
 */
package ads.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneza.business.prefs.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash exposure rule {type, number, cap, interval(s)} as the polling config saves it. */
@RunWith(RobolectricTestRunner.class)
public class ExposureManagerTest {

    /**
     * Both counters are removed after saving, so earlier calls and exposures in the same test do
     * not count against the new rule.
     */
    private static void rule(int number, int cap, int intervalSeconds) throws Exception {
        ExposureManager.saveRule(new JSONObject().put("type", "open").put("number", number)
                .put("cap", cap).put("interval", intervalSeconds));
        SharedPrefs.remove2("key_adv_splash_real_time_num");
        SharedPrefs.remove2("key_adv_splash_valid_time_num");
    }

    /**
     * The entry is stored as "<epoch millis>,<count that day>", so agoMillis sets how long ago the
     * last exposure was.
     */
    private static void lastExposure(long agoMillis, int countThatDay) {
        SharedPrefs.putStringCommit("key_adv_splash_valid_time_num",
                (System.currentTimeMillis() - agoMillis) + "," + countThatDay);
    }

    @Test
    public void theAdWaitsForTheNumberOfEntries() throws Exception {
        // With number 3, each canShowAd call counts as an entry, so only the third call passes.
        rule(3, 5, 0);

        assertFalse(ExposureManager.canShowAd());
        assertFalse(ExposureManager.canShowAd());
        assertTrue(ExposureManager.canShowAd());
    }

    @Test
    public void aShownExposureBlocksTheIntervalOfAtLeastTenSeconds() throws Exception {
        rule(1, 5, 30);
        assertTrue(ExposureManager.canShowAd());
        ExposureManager.saveValidTime();
        assertFalse(ExposureManager.canShowAd());

        lastExposure(20_000, 1);
        assertFalse(ExposureManager.canShowAd());
        lastExposure(40_000, 1);
        assertTrue(ExposureManager.canShowAd());

        // A 5-second rule still blocks an exposure made 8 seconds ago.
        rule(1, 5, 5);
        lastExposure(8_000, 1);
        assertFalse(ExposureManager.canShowAd());
    }

    @Test
    public void theDailyCapCountsTodaysExposuresOnly() throws Exception {
        rule(1, 2, 10);
        lastExposure(15_000, 1);
        assertTrue(ExposureManager.canShowAd());
        lastExposure(15_000, 2);
        assertFalse(ExposureManager.canShowAd());
        // A count from two days back is ignored, so a stored 9 still passes a cap of 2.
        lastExposure(2L * 24 * 3600 * 1000, 9);
        assertTrue(ExposureManager.canShowAd());

        rule(1, 0, 10);
        assertFalse(ExposureManager.canShowAd());
    }
}

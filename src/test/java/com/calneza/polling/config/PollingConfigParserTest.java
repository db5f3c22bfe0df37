/*
 * Feeds one polling config JSON to PollingConfigParser and checks that each section lands in its
 * own store: the interval in the returned object, the raw text and login mode in SharedPrefs, the
 * ad timeouts in AppConfig, the open-screen rule in ExposureManager, and an event on the shared
 * EventBus. The new_AI section is given as a bare number, so the test also checks that this bad
 * section leaves its preference at the preset value while every other section is still applied.
 * The observer is added before parsing and removed in finally, so the singleton bus keeps no
 * reference to this test's list.
 */
package com.calneza.polling.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.splash.ExposureManager;
import ads.splash.ExposureRule;

import com.calneza.business.AppConfig;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.init.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class PollingConfigParserTest {

    @Test
    public void eachSectionIsSpreadAndABadOneLeavesTheOthersApplied() {
        // Initializes the app against the Robolectric application before any preference or bus is
        // touched.
        AppInitializer.init(RuntimeEnvironment.getApplication());
        List<Integer> events = new ArrayList<>();
        // Records the type of every message posted while parsing, so the event the parser sends
        // can be looked up afterwards.
        Observer observer = (o, arg) -> events.add(((EventMessage) arg).getType());
        EventBus.getInstance().addObserver(observer);
        try {
            // new_AI must be an object holding new_AI; a bare number is a bad section
            String config = "{\"polling_interval\":\"120\",\"new_AI\":5,\"login_mode\":\"123\","
                    + "\"ad_expire\":{\"video\":\"20\",\"fullScreen\":\"8\"},"
                    + "\"expired_open_screen\":{\"type\":\"1\",\"number\":3,\"cap\":5,\"interval\":30},"
                    + "\"gift_bag\":{\"button_show\":\"1\"},\"alive_push\":{\"status\":\"1\",\"interval\":60}}";
            // Presetting -1 is what lets the check below prove that the bad new_AI section wrote
            // nothing.
            SharedPrefs.putInt2("polling_AIabtest", -1);

            int interval = new PollingConfigParser().parseConfig(config).getPolling_interval();

            assertEquals(120, interval);
            assertEquals(config, SharedPrefs.getString2("polling_all", null));
            assertEquals(-1, SharedPrefs.getInt2("polling_AIabtest", 0));
            assertEquals("123", SharedPrefs.getString2("polling_login_mode", null));
            // ad_expire is given in seconds and stored in milliseconds: video "20" becomes a 20000
            // read timeout and fullScreen "8" becomes an 8000 connect timeout.
            assertEquals(20000, AppConfig.readTimeout);
            assertEquals(8000, AppConfig.connectTimeout);
            // A flag of "1" in gift_bag.button_show and in alive_push.status is stored as true.
            assertTrue(SharedPrefs.getBoolean2("polling_gift_state", false));
            assertTrue(SharedPrefs.getBoolean2("polling_alive_push", false));
            ExposureRule rule = ExposureManager.getRule();
            assertEquals(3, rule.getNumber());
            assertEquals(5, rule.getCap());
            // The interval of 30 in expired_open_screen is stored as 30000, in milliseconds.
            assertEquals(30000, rule.getInterval());
            assertTrue("event 24 tells the bridges the config is new", events.contains(24));
        } finally {
            EventBus.getInstance().deleteObserver(observer);
        }
    }
}

/*
 * Checks that a foreground event with an expired cache time makes ProvinceCityCache ask the server
 * for the user's province and city, then store the reply's four fields in SharedPrefs. The server
 * log size is taken before the trigger so that replyTo and requestTo only look at traffic caused
 * by this test.
 */
package com.calneza.business.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneza.business.prefs.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class ProvinceCityCacheTest {

    private static final String PATH = "/zt_userinfo/query/getUserSphereOfActivity";

    @Test
    public void aStaleCacheIsRefreshedFromTheServerOnForeground() throws Exception {
        StandInServer server = StandInServer.start();
        // A last-fetch time of 0 marks the cached area as stale, so the foreground hook has to
        // fetch.
        SharedPrefs.putLong2("history_list_last_get_time", 0L);
        // the cache of a new process: a fetch left in flight by an earlier test is not waited for
        Field instance = ProvinceCityCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field cleared, the getInstance call below cannot hand back an instance
        // from an earlier test.
        instance.set(null, null);
        int mark = server.log().size();

        ProvinceCityCache.getInstance().lifecycleListener.onAppForeground(null);

        JSONObject data = new JSONObject(StandInSession.replyTo(server, mark, PATH)).getJSONObject("data");
        assertTrue(StandInSession.requestTo(server, mark, PATH).contains("[java]"));
        // The reply can be logged before the prefs are written, so the test polls until the stored
        // time turns non-zero and only then compares values.
        StandInSession.until(() -> SharedPrefs.getLong2("history_list_last_get_time", 0L) > 0);
        assertEquals(data.getString("hispidc"), SharedPrefs.getString2("history_list_province", null));
        assertEquals(data.getString("hispid"), SharedPrefs.getString2("history_list_province_id", null));
        assertEquals(data.getString("hiscidc"), SharedPrefs.getString2("history_list_city", null));
        assertEquals(data.getString("hiscid"), SharedPrefs.getString2("history_list_city_id", null));
    }
}

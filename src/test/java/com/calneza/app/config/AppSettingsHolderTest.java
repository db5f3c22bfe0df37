/*
 * Starts AttributionInitializer.init as a new process would and follows the polling config it
 * triggers. The config must be fetched from PATH and stored unchanged under polling_all in
 * SharedPrefs. It must be fetched again once polling_interval seconds pass on the main looper. The
 * stored key is removed and the static initialized flag reset first, since both would survive from
 * earlier tests in the same process. Log sizes taken as marks let StandInSession.replyTo look only
 * at requests made after each point.
 */
package com.calneza.app.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calneza.business.prefs.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import app.attribution.AttributionInitializer;
import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsHolderTest {

    private static final String PATH = "/app-control/polling.config";

    @Test
    public void theAttributionStartsThePollerWhichAppliesTheConfigAndPollsAgain() throws Exception {
        StandInServer server = StandInServer.start();
        SharedPrefs.remove2("polling_all");
        // init runs once per process; this test stands for a new process
        Field initialized = AttributionInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        int mark = server.log().size();

        AttributionInitializer.init(RuntimeEnvironment.getApplication());

        // The reply's data object is what must end up stored, compared as serialized JSON.
        JSONObject config = new JSONObject(StandInSession.replyTo(server, mark, PATH)).getJSONObject("data");
        StandInSession.until(() -> SharedPrefs.getString2("polling_all", null) != null);
        JSONObject stored = new JSONObject(SharedPrefs.getString2("polling_all", null));
        assertEquals(config.toString(), stored.toString());

        int second = server.log().size();
        // Advancing the main looper's clock by the config's own polling_interval should bring the
        // next request, which replyTo looks for after the second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getInt("polling_interval")));
        StandInSession.replyTo(server, second, PATH);
    }
}

/*
 * Posts a game's stats JSON through StatsReporter, then reads both the server's reply and the
 * logged request body. The request must be logged as plain text and hold the game's own keys. A
 * game key must replace the reporter's fixed value of the same name, and the stat fields the
 * reporter adds itself must be present.
 */
package com.calneza.business.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void theGamesStatsArePostedWithTheStatFields() throws Exception {
        StandInServer server = StandInServer.start();
        int mark = server.log().size();

        StatsReporter.reportStats("{\"game_mode\":\"endless\",\"appinfo\":\"from-game\"}");

        JSONObject reply = new JSONObject(StandInSession.replyTo(server, mark, "/gamefunction_logs/snake/dot"));
        assertEquals("0", reply.getString("code"));
        String request = StandInSession.requestTo(server, mark, "/gamefunction_logs/snake/dot");
        assertTrue(request, request.contains("[plain]"));
        // Each logged request line is a tag, then "] ", then the body, so the JSON starts two
        // characters past that marker.
        JSONObject fields = new JSONObject(request.substring(request.indexOf("] ") + 2));
        assertEquals("endless", fields.getString("game_mode"));
        assertEquals("a key of the game's JSON replaces the fixed one", "from-game", fields.getString("appinfo"));
        assertTrue(fields.has("laststat") && fields.has("thisstat") && fields.has("basestation"));
    }
}

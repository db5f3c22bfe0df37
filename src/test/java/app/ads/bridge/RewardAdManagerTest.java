/*
 * Calls RewardAdManager.showRewardAd with bridge requests and checks the result in each reply. A
 * watched and closed video answers 0, while an empty scene, a failed load, no fill or a destroyed
 * activity answers 1. The watched case also polls StandInServer's log for the three report batches
 * (request, return, show) of one route. reportsOfTheShow finds that route by reading the route id
 * out of the show report. tearDown sets the static MMAdStandIn.fill back to FILL.
 */
package app.ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.xiaomi.ad.mediation.MMAdStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.StandInServer;

/** Rewarded video as the game's bridge asks for it (CocosApi.showRewardVideo). */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    /**
     * Replies in arrival order, each the string form of what page received.
     */
    private final List<String> replies = new ArrayList<>();
    private final Callback<Object> page = new Callback<Object>() {
        @Override
        public void onSuccess(Object result) {
            replies.add(String.valueOf(result));
        }
    };

    @After
    public void tearDown() {
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
    }

    /**
     * gameType is the scene; an empty string is the no-scene case.
     */
    private static JSONObject request(String gameType) throws Exception {
        return new JSONObject().put("method", "showRewardVideo").put("params", new JSONObject().put("gameType", gameType));
    }

    /**
     * Parses reply i as JSON and returns its integer result.
     */
    private int resultOf(int i) throws Exception {
        return new JSONObject(replies.get(i)).getInt("result");
    }

    @Test
    public void aWatchedVideoAnswersResultZeroAfterTheCloseAndIsReported() throws Exception {
        StandInServer server = StandInServer.start();
        // Drops the log lines already received before this test's own traffic starts.
        server.clearLog();
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RewardAdManager.showRewardAd(activity, request("revive"), page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(0, resultOf(0));
        // AppLifecycle's reporter sends request, return and show to topOnLogUrl; the server answers.
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 seconds, idling the main looper each round so queued work runs, until
        // the route's three reports are in; the asserts pass the joined lines as their failure
        // message.
        while (System.currentTimeMillis() < end && reportsOfTheShow(server).size() < 3) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String log = String.join("\n", reportsOfTheShow(server));
        assertTrue(log, log.contains("\"sdkrequest\":{"));
        assertTrue(log, log.contains("\"sdkreturn\":{"));
        assertTrue(log, log.contains("\"sdkshow\":{"));
        // Exactly three, so a repeated report for the same route fails here.
        assertEquals(log, 3, reportsOfTheShow(server).size());
    }

    /** The reports of the shown video's route; an earlier test's reports may still be arriving. */
    private static List<String> reportsOfTheShow(StandInServer server) {
        // The route id is the quoted text right after this key, taken from the first logged line
        // that holds it; for a line with "sdkshow":{"route_id":"r7", it is r7.
        String show = "\"sdkshow\":{\"route_id\":\"";
        List<String> log = server.log();
        String route = log.stream().filter(l -> l.contains(show)).findFirst()
                .map(l -> l.substring(l.indexOf(show) + show.length(), l.indexOf('"', l.indexOf(show) + show.length())))
                .orElse("no show yet");
        // Only POSTs to the sdkbatch path that mention the route are counted; until a show is
        // logged the route is the fallback text, expected to match none.
        return log.stream().filter(l -> l.startsWith("REQ POST ngsvc.gameapp.example/topOnLog/sdkbatch") && l.contains(route))
                .collect(Collectors.toList());
    }

    @Test
    public void noSceneAFailedLoadOrNoFillAnswerResultOne() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Three requests, each on the fill set just before it: empty scene, error 40001, then
        // NO_FILL; each must get exactly one reply.
        RewardAdManager.showRewardAd(activity, request(""), page);
        MMAdStandIn.fill = MMAdStandIn.Fill.error(40001);
        RewardAdManager.showRewardAd(activity, request("revive"), page);
        shadowOf(Looper.getMainLooper()).idle();
        MMAdStandIn.fill = MMAdStandIn.Fill.NO_FILL;
        RewardAdManager.showRewardAd(activity, request("revive"), page);
        shadowOf(Looper.getMainLooper()).idle();

        // replies.toString() is the failure message, so a missing or extra reply shows what came
        // back.
        assertEquals(replies.toString(), 3, replies.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(replies.get(i), 1, resultOf(i));
        }
    }

    @Test
    public void aDestroyedActivityAnswersResultOne() throws Exception {
        // The activity is set up and then destroyed before the call is made.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().destroy().get();

        RewardAdManager.showRewardAd(activity, request("revive"), page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(1, resultOf(0));
    }
}

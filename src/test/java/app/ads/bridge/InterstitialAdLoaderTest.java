/*
 * Calls the static InterstitialAdLoader.showInterstitialAd with an activity, a bridge request and
 * a callback, then idles the main looper and checks the single reply's "result". The reply is 0
 * after a filled ad closes and 1 after a load error or when the request carries no params.
 * MMAdStandIn.fill is static, so tearDown sets it back to FILL for the next test.
 */
package app.ads.bridge;

import static org.junit.Assert.assertEquals;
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

import standin.server.StandInServer;

/** Interstitial as the game's bridge asks for it (CocosApi.showInterstitialVideo). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {

    /**
     * Replies in arrival order; every test here expects exactly one.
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

    private static JSONObject request() throws Exception {
        // Only gameType is sent in params; the missing-params test builds its own request without
        // this object.
        return new JSONObject().put("method", "showInterstitialVideo").put("params", new JSONObject().put("gameType", "gameover"));
    }

    @Test
    public void theCloseAnswersResultZero() throws Exception {
        StandInServer.start();
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InterstitialAdLoader.showInterstitialAd(activity, request(), page);
        // Idling the main looper lets the load, show and close callbacks run so the reply is in
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(0, new JSONObject(replies.get(0)).getInt("result"));
    }

    @Test
    public void aLoadErrorAnswersResultOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No StandInServer is started, and the fill is an error with code 40004.
        MMAdStandIn.fill = MMAdStandIn.Fill.error(40004);

        InterstitialAdLoader.showInterstitialAd(activity, request(), page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(1, new JSONObject(replies.get(0)).getInt("result"));
    }

    @Test
    public void aRequestWithoutParamsAnswersResultOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The request has a method but no params object, and the loader still answers through page
        // with result 1 instead of throwing.
        InterstitialAdLoader.showInterstitialAd(activity, new JSONObject().put("method", "showInterstitialVideo"), page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(1, new JSONObject(replies.get(0)).getInt("result"));
    }
}

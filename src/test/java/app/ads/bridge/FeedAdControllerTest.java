/*
 * Drives FeedAdController through showFeedAd and close on a Robolectric activity and checks the
 * overlay it places in the activity's content frame. Each test sets the static MMAdStandIn.fill to
 * pick a filled load or an error, then calls showFeedAd with the request built by request(). It
 * then idles the main looper so the posted work runs and the one reply lands in replies. overlay()
 * finds the AdToScreenLayout among the content's direct children. tearDown puts fill back to FILL
 * and the static showing flag back to false, because both outlive a test and would otherwise carry
 * into the next one.
 */
package app.ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.xiaomi.ad.mediation.MMAdStandIn;
import com.xinmeng.shadow.branch.widgets.AdToScreenLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The feed/banner overlay as the game's bridge drives it (CocosApi.addFeedAd / removeFeedAd). */
@RunWith(RobolectricTestRunner.class)
public class FeedAdControllerTest {

    /**
     * Each reply handed to page's onSuccess, kept as its string form; the tests parse it as JSON
     * and read its "result".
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
        FeedAdController.setShowing(false);
    }

    private static JSONObject request() throws Exception {
        // The params give the overlay's place as fractions of the screen, sent as strings: x 0.1,
        // y 0.6, width 0.8, height 0.3.
        return new JSONObject().put("method", "addFeedAd").put("params", new JSONObject()
                .put("gameType", "gameover").put("fx", "0.1").put("fy", "0.6").put("fw", "0.8").put("fh", "0.3"));
    }

    private static AdToScreenLayout overlay(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Only direct children of the content frame are searched, and null means no overlay is
        // attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdToScreenLayout) {
                return (AdToScreenLayout) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theAdIsLaidOverTheContentAtTheFractionsAndCloseRemovesIt() throws Exception {
        StandInServer.start();
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = new DisplayMetrics();
        // These are the real metrics of the default display, the same base the asserted margins
        // and sizes below are computed from.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        FeedAdController feed = new FeedAdController(activity);

        feed.showFeedAd(request(), page);
        // Idling runs the tasks the load posted to the main looper, so the reply and the overlay
        // exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(0, new JSONObject(replies.get(0)).getInt("result"));
        AdToScreenLayout layout = overlay(activity);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Each value is a float multiply truncated to int; on a 320 by 470 screen the margins
        // would be 32 and 282 and the size 256 by 141.
        assertEquals((int) (screen.widthPixels * 0.1f), lp.leftMargin);
        assertEquals((int) (screen.heightPixels * 0.6f), lp.topMargin);
        assertEquals((int) (screen.widthPixels * 0.8f), lp.width);
        assertEquals((int) (screen.heightPixels * 0.3f), lp.height);
        // One child means the ad's view was added inside the overlay.
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(FeedAdController.isShowing());

        feed.close();
        shadowOf(Looper.getMainLooper()).idle();

        // After close the overlay is detached from the content, and the layout kept from before
        // holds no children.
        assertNull(overlay(activity));
        assertEquals(0, layout.getChildCount());
        assertFalse(FeedAdController.isShowing());
    }

    @Test
    public void aLoadErrorAnswersResultOneAndLeavesTheOverlayEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No StandInServer is started here, and the fill is an error with code 40005.
        MMAdStandIn.fill = MMAdStandIn.Fill.error(40005);
        FeedAdController feed = new FeedAdController(activity);

        feed.showFeedAd(request(), page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals(1, new JSONObject(replies.get(0)).getInt("result"));
        // Even after a failed load the overlay is attached, only empty, so overlay() returns a
        // layout here rather than null.
        assertEquals(0, overlay(activity).getChildCount());
        feed.close();
    }

    @Test
    public void aSecondShowWithoutCloseLeavesOnlyOneOverlayOnTheContent() throws Exception {
        StandInServer.start();
        MMAdStandIn.fill = MMAdStandIn.Fill.FILL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedAdController feed = new FeedAdController(activity);

        // Two shows run with no close between them, and the count below includes every
        // AdToScreenLayout among the content's direct children.
        feed.showFeedAd(request(), page);
        shadowOf(Looper.getMainLooper()).idle();
        feed.showFeedAd(request(), page);
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout content = activity.findViewById(android.R.id.content);
        int overlays = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdToScreenLayout) {
                overlays++;
            }
        }
        assertEquals(1, overlays);
        feed.close();
    }
}

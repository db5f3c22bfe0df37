package platform.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calneza.business.AppGlobals;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.common.view.widget.dialog.BindAccountDialog;
import com.hnmp.snakeol.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.GameSession;

/** Payment as the game asks for it: CocosApi.pay from Lua, through XiaomiBridge.pay to the pay SDK. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPayTest {
    /**
     * Product 1 is what the server's order must record, as the text "1".
     */
    private static final String DIAMONDS = "{\"productId\":1,\"name\":\"60钻石\",\"price\":\"6.00\",\"payType\":6}";

    private StandInServer server;
    private GameSession game;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // No anti-addiction session in this flavor: nothing is known about the player yet.
        AntiAddictionController.getInstance().updateMessage(null);
        game = GameSession.open();
    }

    @After
    public void tearDown() {
        MiCommplatform.payResultCode = MiCommplatform.PAY_NOT_PAID;
        game.close();
    }

    /**
     * Returns the most recently created order; with no orders, get(-1) throws.
     */
    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void aVisitorGetsTheBindDialogAndClosingItAnswersNotBound() throws Exception {
        // nanoTime makes the visitor token differ on every run.
        String visitor = "{\"code\":\"0\",\"data\":{\"login_token\":\"visitor-" + System.nanoTime()
                + "\",\"userinfo\":{\"accid\":\"v1\",\"info\":[{\"usertype\":\"0\",\"sex\":\"0\",\"nickname\":\"游客\"}]}}}";
        // JSONObject.quote embeds the visitor JSON as one string value inside account_info.
        String replaced = GameSession.awaitAnswer(game.call("replaceAccountFromCocos",
                "{\"platform\":\"0\",\"account_info\":" + JSONObject.quote(visitor) + "}"));
        assertEquals(200, new JSONObject(replaced).getInt("code"));
        // The order count before paying lets the test prove that a visitor creates no order.
        int orders = server.orders().size();

        int pay = game.call("pay", DIAMONDS);
        // Runs pending work so the bind dialog is shown before it is looked up.
        GameSession.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindAccountDialog);
        assertTrue(dialog.isShowing());
        assertEquals("账号绑定", ((TextView) dialog.findViewById(R.id.iv_title)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        // Closing the dialog answers code -1, and the order count must be unchanged.
        assertEquals(-1, new JSONObject(GameSession.awaitAnswer(pay)).getInt("code"));
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void anOrderIsCreatedAndTheUnpaidAnswerReachesTheGame() throws Exception {
        game.login();

        JSONObject answer = new JSONObject(GameSession.awaitAnswer(game.call("pay", DIAMONDS)));

        assertEquals(1, answer.getInt("result"));
        // An unpaid answer carries result 1 and order id "-1", even though the server did record
        // the order.
        assertEquals("-1", answer.getString("orderId"));
        Map<String, Object> order = lastOrder();
        assertEquals(AccountManager.getInstance(AppGlobals.getContext()).getUserId(), order.get("accid"));
        assertEquals("1", order.get("productId"));
    }

    @Test
    public void withThePaySwitchOnTheOrderIdReachesTheGame() throws Exception {
        game.login();
        MiCommplatform.payResultCode = MiCommplatform.PAY_SUCCESS;

        JSONObject answer = new JSONObject(GameSession.awaitAnswer(game.call("pay", DIAMONDS)));

        assertEquals(0, answer.getInt("result"));
        // A paid answer carries result 0 and the server's own order id.
        assertEquals(lastOrder().get("orderId"), answer.getString("orderId"));
    }

    @Test
    public void withoutAProductOrForAnUnknownOneTheGameHearsOneFailure() throws Exception {
        game.login();
        // A purchase started by mistake would answer paid.
        MiCommplatform.payResultCode = MiCommplatform.PAY_SUCCESS;

        JSONObject noProduct = new JSONObject(GameSession.awaitAnswer(game.call("pay", "{\"name\":\"60钻石\"}")));
        // A call with no productId answers result 2.
        assertEquals(2, noProduct.getInt("result"));

        int unknown = game.call("pay", "{\"productId\":99}");
        assertEquals(1, new JSONObject(GameSession.awaitAnswer(unknown)).getInt("result"));
        // Idling twice gives any late answer time to arrive, so the count of exactly 1 shows the
        // unknown product was answered only once.
        GameSession.idle();
        GameSession.idle();
        assertEquals(1, GameSession.answers(unknown).size());
    }
}

/*
 * Robolectric tests of real-name checks reached through a GameSession: a pay call that raises
 * IndulgeIdentityDialog, and the toIdentification call. setUp starts a local server, opens and
 * logs in a game session, feeds AntiAddictionController's callback an unverified message, and
 * observes EventBus messages of type 33, whose data are status changes. Each test checks the
 * status in the answer to the game's call, in the controller's current message and in the changes
 * the observer collected.
 */
package com.calneza.business.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.indulge.dialog.IndulgeIdentityDialog;
import com.hnmp.snakeol.mi.R;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import standin.server.StandInServer;
import testsupport.GameSession;

/** Real-name checks as the game reaches them: the identity dialog before a pay, and toIdentification. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Both IDs pass IdCardValidator; the tests show the first ends in status 4 and the second in
     * status 3.
     */
    private static final String ADULT = "110105199003070017";
    private static final String MINOR = "110105201503070021";

    private GameSession game;
    /**
     * The session id login returned; answers sent to it are searched for the identificationChange
     * push.
     */
    private int common;
    private final List<AntiAddictionMsg> changes = new ArrayList<>();
    /**
     * Keeps only type-33 messages from the shared bus; tearDown removes it so later tests add
     * nothing to this list.
     */
    private final Observer observer = (o, arg) -> {
        if (arg instanceof EventMessage && ((EventMessage) arg).getType() == 33) {
            changes.add((AntiAddictionMsg) ((EventMessage) arg).getData());
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        game = GameSession.open();
        common = game.login();
        // What the anti-addiction SDK tells a new session: the player is not verified.
        AntiAddictionController.callback.onMessage(new AntiAddictionMsg("1", "0"));
        EventBus.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().deleteObserver(observer);
        game.close();
    }

    /**
     * The JSON is built by concatenation, so name and id must not contain quotes; awaitAnswer
     * waits for the reply to this call's id.
     */
    private String toIdentification(String name, String id) throws Exception {
        return GameSession.awaitAnswer(game.call("toIdentification",
                "{\"name\":\"" + name + "\",\"IdCard\":\"" + id + "\"}"));
    }

    @Test
    public void theIdentityDialogRefusesAnEmptyNameAndABadIdThenVerifiesAnAdultAndThePayGoesOn() throws Exception {
        // The pay's answer is awaited only after the dialog is done, showing the pay waits on
        // verification.
        int pay = game.call("pay", "{\"productId\":1}");
        GameSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IndulgeIdentityDialog);
        EditText name = dialog.findViewById(R.id.edit_name);
        EditText id = dialog.findViewById(R.id.edit_identifyCode);
        View sure = dialog.findViewById(R.id.btn_sure);

        // An empty name is refused before the ID is looked at.
        sure.performClick();
        assertEquals("请输入真实姓名", GameSession.lastToast());
        name.setText("张三");
        // Differs from ADULT only in its check character; the dialog refuses it and stays open for
        // another try.
        id.setText("110105199003070018");
        sure.performClick();
        assertEquals("验证失败，请输入有效身份证信息", GameSession.lastToast());
        assertTrue(dialog.isShowing());

        id.setText(ADULT);
        sure.performClick();
        JSONObject answer = new JSONObject(GameSession.awaitAnswer(pay));

        assertFalse(dialog.isShowing());
        assertEquals("4", AntiAddictionController.getInstance().getCurrentMessage().getStatus());
        assertEquals("4", changes.get(0).getStatus());
        assertEquals(1, answer.getInt("result"));
    }

    @Test
    public void theGameVerifiesAMinorAndHearsTheChange() throws Exception {
        JSONObject answer = new JSONObject(toIdentification("李四", MINOR));

        // The status comes back in the answer, is stored in the controller, is posted as a change
        // and, once the looper idles, reaches the game as identificationChange.
        assertEquals("3", answer.getString("status"));
        assertEquals("3", AntiAddictionController.getInstance().getCurrentMessage().getStatus());
        assertEquals("3", changes.get(0).getStatus());
        GameSession.idle();
        assertTrue(GameSession.answers(common).stream()
                .anyMatch(a -> a.contains("identificationChange") && a.contains("\"status\":\"3\"")));
    }

    @Test
    public void anIdTheServiceRefusesLeavesTheStatusAsItWas() throws Exception {
        // The check character fits, but there is no 31 February.
        JSONObject answer = new JSONObject(toIdentification("王五", "110105199002310015"));

        assertEquals("认证失败", GameSession.lastToast());
        // Status stays at the 1 set in setUp, and no type-33 message is posted.
        assertEquals("1", answer.getString("status"));
        assertEquals("1", AntiAddictionController.getInstance().getCurrentMessage().getStatus());
        assertTrue(changes.isEmpty());
    }
}

/*
 * Opens the age notice through the game bridge after a login. It then checks the title, the HTML
 * body whose size tag became an AbsoluteSizeSpan, and that the close and confirm controls are
 * hidden. Next it posts account events: a bare type-2 EventMessage must leave the dialog up, while
 * replaceAccountFromCocos with a new account must close it. The game session is closed in finally
 * whatever the outcome.
 */
package com.calneza.business.indulge.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import testsupport.GameSession;

/** The age notice the game opens with openAgeBox (a TipsDialog). */
@RunWith(RobolectricTestRunner.class)
public class AgeTipsDialogTest {

    @Test
    public void theAgeBoxShowsItsHtmlAndClosesWhenTheAccountChanges() throws Exception {
        StandInServer.start();
        GameSession game = GameSession.open();
        try {
            game.login();
            game.call("openAgeBox", "{}");
            // Idling runs the main-thread work queued by the call, so the dialog is showing before
            // ShadowDialog is asked for it.
            GameSession.idle();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TipsDialog);
            assertTrue(dialog.isShowing());
            assertEquals("适龄提示说明", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.iv_content)).getText();
            assertTrue(content.toString().contains("适用于年满16周岁及以上的玩家"));
            AbsoluteSizeSpan[] sizes = content.getSpans(0, content.length(), AbsoluteSizeSpan.class);
            // The first size span must equal 13 dp in pixels as SizeTagHandler computes it. This
            // shows the size came from the HTML tag handler and not from the TextView.
            assertEquals(SizeTagHandler.dpToPx(dialog.getContext(), 13), sizes[0].getSize());
            assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_sure).getVisibility());

            EventMessage sameAccount = new EventMessage();
            sameAccount.setType(2);
            // Type 2 is an account event that carries no account, the case expected to leave the
            // dialog alone.
            EventBus.getInstance().post(sameAccount);
            assertTrue("an account event without a new account keeps it open", dialog.isShowing());

            // System.nanoTime gives a different login token on every run, so the account sent
            // below differs from the current one.
            String account = "{\"code\":\"0\",\"data\":{\"login_token\":\"t-" + System.nanoTime()
                    + "\",\"userinfo\":{\"accid\":\"a7\",\"info\":[{\"usertype\":\"9\",\"sex\":\"0\",\"nickname\":\"mi_7\"}]}}}";
            // JSONObject.quote turns the account JSON into a string literal, so account_info
            // travels as a string field and not as a nested object. awaitAnswer then blocks until
            // the bridge replies.
            String replaced = GameSession.awaitAnswer(game.call("replaceAccountFromCocos",
                    "{\"platform\":\"9\",\"account_info\":" + JSONObject.quote(account) + "}"));
            // Code 200 confirms the replacement was accepted before the dialog state is checked.
            assertEquals(200, new JSONObject(replaced).getInt("code"));
            assertFalse(dialog.isShowing());
        } finally {
            game.close();
        }
    }
}

/*
 * Runs AccountChecker.checkAccountAndRegister against StandInServer twice for one new phone number
 * from StandInSession. The first time, the number is not yet registered and the listener is
 * answered login with no dialog. After registerPhone the second call shows a dialog, and nothing
 * is answered until its right button is tapped, which answers register.
 */
package com.calneza.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckerTest {

    /**
     * Each listener callback appends its own name, in call order.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final AccountChecker.RegistrationDialogListener listener = new AccountChecker.RegistrationDialogListener() {
        @Override
        public void onRegister() {
            answers.add("register");
        }

        @Override
        public void onLogin() {
            answers.add("login");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    };

    @Test
    public void aNewNumberLogsInAndARegisteredOneAsksFirst() throws Exception {
        StandInServer server = StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String phone = StandInSession.newPhone();

        new AccountChecker().checkAccountAndRegister(activity, phone, 1, listener);
        // Waits until the first answer arrives.
        StandInSession.until(() -> !answers.isEmpty());
        assertEquals(List.of("login"), answers);

        StandInSession.registerPhone(server, phone);
        // Answers are cleared so the second check is judged on its own.
        answers.clear();
        new AccountChecker().checkAccountAndRegister(activity, phone, 1, listener);
        // Waits for a showing dialog; at that point answers must still be empty.
        StandInSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(answers.isEmpty());
        dialog.findViewById(R.id.text_right).performClick();
        assertEquals(List.of("register"), answers);
    }
}

/*
 * Checks that AccountManager keeps an account in storage that outlives the singleton, and that
 * logout clears it. The account is stored through the singleton and then read back by a second
 * instance built through the private constructor. After logout, the test checks both the singleton
 * and a newly built instance. An EventBus observer records the type of each EventMessage posted
 * meanwhile, and the finally block removes it so later tests in the same JVM don't feed the list.
 */
package com.calneza.business.core.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.init.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** The store a new process would build: it reads the account back from the preferences. */
    private static AccountManager freshStore(Context context) throws Exception {
        // getDeclaredConstructor plus setAccessible reaches the constructor that getInstance
        // hides. The instance it returns never held the in-memory account, so whatever it reports
        // must have been read from storage.
        Constructor<AccountManager> constructor = AccountManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        return constructor.newInstance(context);
    }

    @Test
    public void theAccountOutlivesTheInstanceAndLogoutClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer.init(RuntimeEnvironment.getApplication());
        List<Integer> events = new ArrayList<>();
        // The cast assumes every object posted on the bus while the observer is attached is an
        // EventMessage.
        Observer observer = (o, arg) -> events.add(((EventMessage) arg).getType());
        EventBus.getInstance().addObserver(observer);
        try {
            LoginInfo wechat = new LoginInfo(2, null, 1, "snake fan", "1700000000", "https://img/head.png");
            Map<Integer, LoginInfo> logins = new HashMap<>();
            logins.put(2, wechat);
            AccountInfo account = new AccountInfo(logins, true, 2);
            account.setOnLine(true);
            account.setLoginToken("token-1");
            account.setAccid("accid-7");
            account.setInviteCode("INV42");
            EventMessage loggedIn = new EventMessage();
            // This type-2 message is handed to updateAccount, and the test expects it as the first
            // recorded event type.
            loggedIn.setType(2);

            AccountManager.getInstance(context).updateAccount(account, loggedIn);

            AccountManager reopened = freshStore(context);
            assertTrue(reopened.isLoggedIn());
            assertEquals("accid-7", reopened.getUserId());
            // The assertion expects getRegisterChannel to return the value given to setLoginToken
            // above.
            assertEquals("token-1", reopened.getRegisterChannel());
            // The nickname is reached through the login map under key 2, the same key used for the
            // map entry and for AccountInfo.
            assertEquals("snake fan", reopened.getLoginInfo(2).getNickname());
            assertEquals("INV42", reopened.getInviteCode());

            AccountManager.getInstance(context).logout();

            assertFalse(AccountManager.getInstance(context).isLoggedIn());
            assertFalse(freshStore(context).isLoggedIn());
            // The list must be exactly 2 then 6: the message passed to updateAccount, then one
            // posted during logout, with no other event in between.
            assertEquals(List.of(2, 6), events);
        } finally {
            EventBus.getInstance().deleteObserver(observer);
        }
    }
}

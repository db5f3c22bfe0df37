/*
 * Fetches a temporary upload key with and without a logged-in account. AccountManager supplies the
 * account the request is made for. One callback stores either the key or the error in a shared
 * reference that the tests poll. The After hook clears the account so each test starts logged out.
 */
package com.calneza.business.tempkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.cos.bean.CosTemporaryKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class TempKeyFetcherTest {

    /**
     * Holds either a CosTemporaryKey or an error string; each test tells which by casting or by
     * comparing.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private final TempKeyFetcher.TempKeyCallback callback = new TempKeyFetcher.TempKeyCallback() {
        @Override
        public void onKeyReady(CosTemporaryKey key) {
            outcome.set(key);
        }

        @Override
        public void onError(String error) {
            outcome.set(error);
        }
    };

    @After
    public void logOut() {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(null, null);
    }

    @Test
    public void theLoggedInUserGetsAKeyForItsFile() throws Exception {
        StandInServer server = StandInServer.start();
        // registerPhone creates a real account on the server, so the accid and login_token it
        // returns are ones the server accepts.
        JSONObject login = StandInSession.registerPhone(server, StandInSession.newPhone());
        String accid = login.getJSONObject("userinfo").getString("accid");
        // The account has no login entries; only the online flag, accid and token are set before
        // it is stored.
        AccountInfo account = new AccountInfo(new HashMap<Integer, LoginInfo>(), true, 1);
        account.setOnLine(true);
        account.setAccid(accid);
        account.setLoginToken(login.getString("login_token"));
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(account, null);

        new TempKeyFetcher().fetchKey("cover.png", callback);
        StandInSession.until(() -> outcome.get() != null);

        CosTemporaryKey key = (CosTemporaryKey) outcome.get();
        assertEquals(1, key.getFileAddress().size());
        // One address per requested file is expected, under upload/<accid>/, ending in an
        // underscore and the requested name.
        assertTrue(key.getFileAddress().get(0), key.getFileAddress().get(0).startsWith("upload/" + accid + "/"));
        assertTrue(key.getFileAddress().get(0).endsWith("_cover.png"));
        assertTrue(key.getCredentials().getTmpSecretId().length() > 0);
        // Start and expiry times must lie exactly 1800 apart.
        assertEquals(1800, key.getExpiredTime() - key.getStartTime());
    }

    @Test
    public void withoutALoginTheServersRefusalReachesOnError() {
        StandInServer.start();
        // Cleared here as well, so an account left in the singleton by another test class cannot
        // make the request succeed.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount(null, null);

        new TempKeyFetcher().fetchKey("cover.png", callback);
        StandInSession.until(() -> outcome.get() != null);

        // The expected error is the server's login-expired message, passed on to onError.
        assertEquals("登录状态已失效，请重新登录", outcome.get());
    }
}

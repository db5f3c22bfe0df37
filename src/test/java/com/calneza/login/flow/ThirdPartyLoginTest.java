/*
 * Tests WeChat and QQ sign-in against StandInServer. ThirdPartyLogin.login is started for platform
 * 2, LoginSteps.weChatAnswers delivers the WeChat SDK response, and an Outcome records what the
 * listener hears. QQ goes through LoginManager, which starts QQLoginActivity, and that activity is
 * then built from the recorded intent. The kinds helper turns an account's server-side identities
 * into "usertype:accountname" strings, where type 1 is the phone, 2 WeChat and 3 QQ. Before each
 * test the server is started, AccountManager is logged out and a host activity is built.
 */
package com.calneza.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoginSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.login.view.activity.QQLoginActivity;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.core.account.manager.AccountManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.LoginSteps;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /** The outcome a LoginResultListener hears, as "ok" or "fail platform code message". */
    static class Outcome implements LoginResultListener {
        /**
         * Entries are kept in arrival order, so comparing with a one-element list also proves the
         * listener was called only once.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            heard.add("ok");
        }

        @Override
        public void onLoginFailure(int platform, int code, String message) {
            // An empty message leaves a trailing space, so a failure reads for example "fail 2 -3
            // ".
            heard.add("fail " + platform + " " + code + " " + message);
        }
    }

    private StandInServer server;
    private AccountManager accounts;
    private Activity host;

    @Before
    public void setUp() {
        server = StandInServer.start();
        accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.logout();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }


    private List<String> kinds(String accid) {
        List<String> out = new ArrayList<>();
        // Each entry of the account's "kinds" list is a map holding the identity type and its
        // account name.
        for (Object k : (List<?>) server.account(accid).get("kinds")) {
            out.add(((Map<?, ?>) k).get("usertype") + ":" + ((Map<?, ?>) k).get("accountname"));
        }
        return out;
    }

    @Test
    public void aWeChatCodeIsExchangedToSignInAndRefusedTheSecondTime() {
        // LoginManager.loginWithWeChat first asks the SDK whether the signed WeChat app is
        // installed, which it cannot be on this host (last test); the sign-in is started where
        // LoginManager hands it over.
        Outcome outcome = new Outcome();
        ThirdPartyLogin.getInstance().login(host, 2, outcome);

        // A successful SDK answer carrying the code that the client exchanges with the server.
        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        waitFor(() -> !outcome.heard.isEmpty());

        // The code was exchanged for an access token and openid, which fetched the profile.
        Oauth2AccessToken token = AccessTokenHelper.readAccessToken(host, 2);
        String openId = token.getUid();
        assertEquals(List.of("ok"), outcome.heard);
        assertEquals(2, accounts.getPlatform());
        // The default nickname ends with the last four characters of the openid.
        assertEquals("微信用户" + openId.substring(openId.length() - 4), accounts.getNickname());
        assertEquals(List.of("2:" + accounts.getLoginInfo(2).getAccount()), kinds(accounts.getUserId()));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/sns/userinfo") && l.contains(token.getToken()) && l.contains(openId)));

        // The code is single-use: the same answer again is refused like any WeChat failure.
        accounts.logout();
        Outcome again = new Outcome();
        ThirdPartyLogin.getInstance().login(host, 2, again);
        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        waitFor(() -> !again.heard.isEmpty());

        // Reusing the spent code fails with code -3 and an empty message.
        assertEquals(List.of("fail 2 -3 "), again.heard);
        assertFalse(accounts.isLoggedIn());
    }

    @Test
    public void aSignedInPlayerBindsANewWeChatIdentityToTheAccount() {
        String phone = LoginSteps.signInWithNewPhone(server, host);
        String accid = accounts.getUserId();
        Outcome outcome = new Outcome();
        ThirdPartyLogin.getInstance().login(host, 2, outcome);

        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-2");
        waitFor(() -> !outcome.heard.isEmpty());

        assertEquals(List.of("ok"), outcome.heard);
        // Adding WeChat to an account that is already signed in counts as a new user for
        // ThirdPartyLogin.
        assertTrue(ThirdPartyLogin.getInstance().isNewUser());
        assertEquals(accid, accounts.getUserId());
        assertNotNull(accounts.getLoginInfo(2));
        // The account now holds both the phone and the WeChat identity, in that order.
        assertEquals(List.of("1:" + phone, "2:" + accounts.getLoginInfo(2).getAccount()), kinds(accid));
    }

    @Test
    public void aQqSignInGoesThroughQQLoginActivityAndAnswersTheBridge() {
        // The QQ package is made to look installed, so LoginManager takes the QQ path instead of
        // refusing.
        LoginSteps.installed("com.tencent.mobileqq");
        // The QQ stand-in derives the QQ user from the device's Android id: a device of its own.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        LoginManagerTest.Bridge bridge = new LoginManagerTest.Bridge();
        LoginManager.getInstance(host, false, bridge).loginWithQq();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QQLoginActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent runs the QQ sign-in that LoginManager
        // handed over.
        Robolectric.buildActivity(QQLoginActivity.class, started).setup();
        waitFor(() -> bridge.result != null || bridge.error != null);

        // isNewUser is ThirdPartyLogin's last bind choice, which a plain sign-in leaves as it was.
        assertTrue(bridge.error, bridge.result != null && bridge.result.startsWith("{\"code\":0,\"message\":\"登录成功\","));
        // Platform 3 is QQ, matching the single "3:" identity on the new account.
        assertEquals(3, accounts.getPlatform());
        assertEquals(List.of("3:" + accounts.getLoginInfo(3).getAccount()), kinds(accounts.getUserId()));
    }

    @Test
    public void withoutWeChatOrWhenTheUserCancelsTheCallerHearsAFailure() {
        LoginManagerTest.Bridge bridge = new LoginManagerTest.Bridge();
        LoginManager.getInstance(host, false, bridge).loginWithWeChat();
        // Without WeChat installed, the error arrives at once, with no wait.
        assertEquals("{\"code\":-1,\"message\":\"您还没有安装微信\"}", bridge.error);

        Outcome outcome = new Outcome();
        ThirdPartyLogin.getInstance().login(host, 2, outcome);
        // A user cancel is reported at once as code -2 with an empty message, and nobody is signed
        // in.
        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);

        assertEquals(List.of("fail 2 -2 "), outcome.heard);
        assertFalse(accounts.isLoggedIn());
    }
}

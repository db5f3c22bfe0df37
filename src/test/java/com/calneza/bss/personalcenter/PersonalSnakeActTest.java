/*
 * Robolectric tests of the personal center's binding rows, run against the local server started by
 * StandInServer, with sign-in and third-party replies driven through LoginSteps. Each test signs
 * in, opens PersonalSnakeAct from a bare host activity, reads the row texts and taps rows. It then
 * checks both the UI and the server's record of the account's login kinds. The bind and unbind
 * requests finish asynchronously, so the tests wait for row text to change before asserting what
 * the server holds.
 */
package com.calneza.bss.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoginSteps.lastToast;
import static testsupport.LoginSteps.pause;
import static testsupport.LoginSteps.shownDialogWith;
import static testsupport.LoginSteps.text;
import static testsupport.LoginSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calneza.account.model.LoginResultListener;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.login.flow.ThirdPartyLogin;
import com.hnmp.snakeol.mi.R;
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
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServer;
import testsupport.LoginSteps;

@RunWith(RobolectricTestRunner.class)
public class PersonalSnakeActTest {

    private StandInServer server;
    private AccountManager accounts;
    private Activity host;

    @Before
    public void setUp() {
        server = StandInServer.start();
        accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // AccountManager is a singleton over the application, so without this logout a sign-in
        // from an earlier test would carry over.
        accounts.logout();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }


    /** Opens the personal center the way its callers do. */
    private PersonalSnakeAct openPersonalCenter() {
        PersonalSnakeAct.launch(host, false);
        // launch only records a start on the host; the screen is built from that recorded intent,
        // so it gets whatever extras launch set.
        return Robolectric.buildActivity(PersonalSnakeAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads a row's current text; the cast fails if the id is not a TextView.
     */
    private static String row(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Lists the usertype of each login kind the server stores for accid, in the server's order;
     * comparing these lists follows binds and unbinds on the server side.
     */
    private List<String> kinds(String accid) {
        List<String> out = new ArrayList<>();
        for (Object k : (List<?>) server.account(accid).get("kinds")) {
            out.add((String) ((Map<?, ?>) k).get("usertype"));
        }
        return out;
    }

    @Test
    public void theRowsFollowTheLoginRecordsAndWeChatIsBoundThenUnbound() {
        // The phone sign-in creates the account whose id is read next; every later kinds check
        // runs against it.
        LoginSteps.signInWithNewPhone(server, host);
        String accid = accounts.getUserId();
        PersonalSnakeAct screen = openPersonalCenter();
        assertEquals("已绑定", row(screen, R.id.tv_personal_phone_bind_value));
        assertEquals("去绑定", row(screen, R.id.txt_personal_third_bind_value));
        assertEquals("去绑定", row(screen, R.id.txt_personal_third_qq_bind_value));

        pause();
        screen.findViewById(R.id.rl_personal_phone_bind).performClick();
        // Idles the main looper so anything the click posted has run before lastToast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码不支持解绑", lastToast());

        pause();
        screen.findViewById(R.id.rl_personal_third_bind).performClick();
        // The WeChat answer is supplied after the tap, and the bind completes later, so the test
        // polls the row text instead of asserting at once.
        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-3");
        waitFor(() -> "已绑定".equals(row(screen, R.id.txt_personal_third_bind_value)));
        // Binding added kind 2, the same number later passed to getLoginInfo and
        // ThirdPartyLogin.login.
        assertEquals(List.of("1", "2"), kinds(accid));

        pause();
        screen.findViewById(R.id.rl_personal_third_bind).performClick();
        // With the phone still bound, tapping the bound row asks for confirmation instead of
        // unbinding at once.
        Dialog warning = shownDialogWith(R.id.text_right);
        assertEquals("解绑后可能影响您的提现行为", text(warning, R.id.text_title));
        warning.findViewById(R.id.text_right).performClick();
        waitFor(() -> "去绑定".equals(row(screen, R.id.txt_personal_third_bind_value)));

        assertEquals("微信解绑成功", lastToast());
        // Unbinding also drops the locally stored login info for platform 2, not only the server's
        // kind.
        assertNull(accounts.getLoginInfo(2));
        assertEquals(List.of("1"), kinds(accid));
    }

    @Test
    public void theLastWayToSignInCannotBeUnbound() {
        AtomicBoolean signedIn = new AtomicBoolean();
        // Signing in through platform 2 alone gives an account whose only kind is 2, so removing
        // it would leave no way to sign in.
        ThirdPartyLogin.getInstance().login(host, 2, new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                signedIn.set(true);
            }

            @Override
            public void onLoginFailure(int platform, int code, String message) {
            }
        });
        LoginSteps.weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-4");
        // waitFor polls until the listener has set the flag, since the login completes after the
        // answer is supplied.
        waitFor(signedIn::get);
        PersonalSnakeAct screen = openPersonalCenter();
        assertEquals("去绑定", row(screen, R.id.tv_personal_phone_bind_value));
        assertEquals("已绑定", row(screen, R.id.txt_personal_third_bind_value));
        // Request count before the tap, so the test can prove the refusal path sends nothing to
        // the server.
        int requests = server.log().size();

        pause();
        screen.findViewById(R.id.rl_personal_third_bind).performClick();
        Dialog refusal = shownDialogWith(R.id.text_right);
        assertEquals("解绑后将无法登录，请先绑定手机号", text(refusal, R.id.text_title));
        assertEquals("去绑定", text(refusal, R.id.text_right));
        refusal.findViewById(R.id.text_right).performClick();
        // Idles the looper so the phone dialog opened by the click exists before shownDialogWith
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        // Instead of unbinding, the phone binding dialog opens.
        Dialog bindPhone = shownDialogWith(R.id.edit_phone);
        assertEquals("绑定手机号", text(bindPhone, R.id.iv_title));
        assertEquals(requests, server.log().size());
        assertEquals(List.of("2"), kinds(accounts.getUserId()));
    }
}

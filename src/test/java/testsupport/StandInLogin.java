package testsupport;

import android.content.Context;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * A test's signed-in user: registers a phone account on the stand-in server by SMS (as the app's
 * SMS login does) and puts it into AccountManager, as a login would.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /** Logs the phone in on the server and in AccountManager; returns the server's login data. */
    public static JSONObject login(Context context, String mobile) throws Exception {
        StandInServer server = StandInServer.start();
        // The code must be sent before lastSmsCode is read, or there is no code for this number
        // yet.
        php(ApiEndpoints.SEND_SMS_CODE, new JSONObject().put("mobile_num", mobile).put("type", "login"));
        JSONObject data = php(ApiEndpoints.REGISTER_SMS, new JSONObject().put("mobile_num", mobile)
                .put("sms_code", server.lastSmsCode(mobile))).getJSONObject("data");
        JSONObject user = data.getJSONObject("userinfo");
        JSONObject kind = user.getJSONArray("info").getJSONObject(0);
        // The nickname and figureurl come only from the first info entry; login type 3 is the
        // map's only key and is also passed as the account's current type.
        LoginInfo phone = new LoginInfo(3, null, 0, kind.optString("nickname"), "0", kind.optString("figureurl"));
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(3, phone);
        AccountInfo account = new AccountInfo(logins, true, 3);
        account.setOnLine(true);
        account.setLoginToken(data.getString("login_token"));
        account.setAccid(user.getString("accid"));
        account.setInviteCode(data.getString("invite_code"));
        EventMessage loggedIn = new EventMessage();
        loggedIn.setType(2);
        AccountManager.getInstance(context).updateAccount(account, loggedIn);
        return data;
    }

    /** One "php" request: form field params = Base64(JSON); the reply is Base64 of the envelope. */
    private static JSONObject php(String url, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String encoded = Base64.getEncoder().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            // URL-encoding is needed because Base64 output can hold '+', '/' and '=', which form
            // decoding would otherwise change.
            out.write(("params=" + URLEncoder.encode(encoded, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        // trim drops trailing whitespace such as a newline, which the Base64 decoder would reject
        // as an illegal character.
        JSONObject reply = new JSONObject(new String(Base64.getDecoder().decode(body.toString("UTF-8").trim()),
                StandardCharsets.UTF_8));
        // optString gives "" for a missing code, so a reply without one also throws, with the
        // whole reply in the message.
        if (!"0".equals(reply.optString("code"))) {
            throw new IllegalStateException(url + " answered " + reply);
        }
        return reply;
    }
}

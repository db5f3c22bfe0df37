package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Waiting for network callbacks, and accounts made on the stand-in server the way the app makes
 * them (SMS code, then SMS login).
 */
public final class StandInSession {

    private static final Random RANDOM = new Random();

    private StandInSession() {
    }

    /** Drives the main looper until done holds, at most 20 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no account holds yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers the number through SMS login and returns the login data (login_token, userinfo). */
    public static JSONObject registerPhone(StandInServer server, String phone) throws Exception {
        Map<String, String> sms = new HashMap<>();
        sms.put("mobile_num", phone);
        sms.put("type", "login");
        post(ApiEndpoints.SEND_SMS_CODE, sms);
        Map<String, String> login = new HashMap<>();
        login.put("mobile_num", phone);
        login.put("sms_code", server.lastSmsCode(phone));
        return new JSONObject(post(ApiEndpoints.REGISTER_SMS, login));
    }

    /** The JSON text the server answered to path, in the first reply logged after mark (a log size). */
    public static String replyTo(StandInServer server, int mark, String path) {
        String head = "RES " + path + " 200 ";
        until(() -> server.log().subList(mark, server.log().size()).stream().anyMatch(l -> l.startsWith(head)));
        for (String line : server.log().subList(mark, server.log().size())) {
            if (line.startsWith(head)) {
                return line.substring(head.length());
            }
        }
        throw new AssertionError("no reply to " + path);
    }

    /** The request line for path logged after mark. */
    public static String requestTo(StandInServer server, int mark, String path) {
        for (String line : server.log().subList(mark, server.log().size())) {
            if (line.startsWith("REQ ") && line.contains(path + " [")) {
                return line;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static String post(String url, Map<String, String> params) {
        AtomicReference<String> data = new AtomicReference<>();
        new CommonRequest().post(url, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                data.set(response);
            }

            @Override
            public void onFailure(String code, String message) {
                data.set("failed " + code + " " + message);
            }
        });
        until(() -> data.get() != null);
        return data.get();
    }
}

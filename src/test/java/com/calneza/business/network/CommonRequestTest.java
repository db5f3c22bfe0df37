/*
 * Sends an SMS-code POST through CommonRequest to the local StandInServer and waits until
 * onSuccess receives the decoded data string. Both ends are checked: the server generated a code
 * for the number, and the callback's JSON masks the number and carries a positive expiry.
 */
package com.calneza.business.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calneza.business.ApiEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestTest {

    @Test
    public void aPostReachesTheServerAndItsDecodedDataReachesTheCallback() throws Exception {
        StandInServer server = StandInServer.start();
        // A number not used before, so lastSmsCode cannot match a code left by an earlier test.
        String phone = StandInSession.newPhone();
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", phone);
        params.put("type", "login");
        AtomicReference<String> data = new AtomicReference<>();

        new CommonRequest().post(ApiEndpoints.SEND_SMS_CODE, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                data.set(response);
            }
        });
        StandInSession.until(() -> data.get() != null);

        assertNotNull("the server made a code for the number", server.lastSmsCode(phone));
        JSONObject sent = new JSONObject(data.get());
        // The mask keeps the first three digits and everything from index 7; for 13812345678 that
        // gives 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), sent.getString("mobile"));
        assertTrue(sent.getInt("expire") > 0);
    }
}

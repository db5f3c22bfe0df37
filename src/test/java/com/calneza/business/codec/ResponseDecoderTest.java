/*
 * Robolectric tests of ResponseDecoder.decrypt. One sends a real ad report to the local server and
 * waits for the decoded reply to appear in the log. The other checks what decrypt returns for
 * input it cannot decode: the java type hands it back unchanged, the php type gives an empty
 * string.
 */
package com.calneza.business.codec;

import static org.junit.Assert.assertEquals;

import com.calneza.business.resource.LogUtil;
import com.dortetix.snake.ads.AdsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import standin.server.StandInServer;
import testsupport.StandInSession;

@RunWith(RobolectricTestRunner.class)
public class ResponseDecoderTest {

    /**
     * Captured when the test instance is made; LogUtil.enabled is static, so restoreLogging puts
     * back whatever the app had for later tests.
     */
    private final boolean logging = LogUtil.enabled;

    @After
    public void restoreLogging() {
        LogUtil.enabled = logging;
    }

    @Test
    public void theAdLogsJavaTypeReplyIsDecoded() throws Exception {
        StandInServer server = StandInServer.start();
        LogUtil.enabled = true;
        // Only server traffic after this mark is searched for the reply, so earlier tests'
        // requests are ignored.
        int mark = server.log().size();

        AdsManager.INSTANCE.getReporter().report(Collections.singletonMap("adId", "splash-1"), null);

        String envelope = StandInSession.replyTo(server, mark, "/topOnLog/sdkbatch");
        String decoded = "ads report resp: " + envelope + " ---> ";
        // The log line holds the raw envelope followed by the decoded text, so matching this
        // prefix shows the reply went through the decoder.
        StandInSession.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(decoded)));
        assertEquals(1, new JSONObject(envelope).getJSONObject("data").getInt("count"));
    }

    @Test
    public void aReplyItCannotDecodeComesBackAsItWas() {
        String plain = "{\"code\":\"0\",\"data\":{}}";
        assertEquals(plain, ResponseDecoder.decrypt("encrypt_type_java", plain));
        assertEquals("{\"RQXGIr\":\"\"}", ResponseDecoder.decrypt("encrypt_type_java", "{\"RQXGIr\":\"\"}"));
        assertEquals("not json", ResponseDecoder.decrypt("encrypt_type_java", "not json"));
        assertEquals("", ResponseDecoder.decrypt("encrypt_type_php", "%%not base64%%"));
    }
}

/*
 * Compares two request paths against a local socket that drops every connection:
 * HttpHelper.postPhpDecrypted, which retries, and CommonRequest.post, which does not. A daemon
 * thread counts accepts in a field shared with the test thread. The tests wait for the failure
 * callback before reading that count. Closing the socket after each test makes accept throw, which
 * ends the thread.
 */
package com.calneza.business.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.StandInSession;

/**
 * A listener on one of the app's hosts that closes every connection it accepts: each attempt is
 * one accept, and the TLS handshake fails at once. OkHttp does not try such a connection again on
 * its own (one address, one route, no fallback spec), so the accepts count HttpHelper's attempts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperRetryTest {

    private final AtomicInteger accepts = new AtomicInteger();
    private ServerSocket closer;
    private String url;

    @Before
    public void listenOnAnAppHost() throws IOException {
        // Port 0 lets the system pick a free port. Binding to the app host name only works if that
        // name resolves to a local address in the test environment.
        closer = new ServerSocket(0, 50, InetAddress.getByName("tcs.gameapp.example"));
        url = "https://tcs.gameapp.example:" + closer.getLocalPort() + "/app-control/polling.config";
        Thread acceptor = new Thread(() -> {
            while (true) {
                // try-with-resources closes each accepted socket at once, which is what makes the
                // handshake fail.
                try (Socket ignored = closer.accept()) {
                    accepts.incrementAndGet();
                } catch (IOException e) {
                    // accept throws here once close() shuts the server socket, and returning ends
                    // the thread.
                    return;
                }
            }
        });
        // As a daemon, a thread still blocked in accept cannot keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void close() throws IOException {
        closer.close();
    }

    @Test
    public void aFailedTransportIsTriedThreeTimesMoreThenReported() {
        AtomicInteger failures = new AtomicInteger();
        AtomicReference<String> message = new AtomicReference<>();

        // The call passes true as its last argument; with it, the test expects four connection
        // attempts before a single failure.
        HttpHelper.postPhpDecrypted(url, new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
                message.set(error);
                failures.incrementAndGet();
            }
        }, true);
        StandInSession.until(() -> failures.get() > 0);

        // Four accepts are the first attempt plus three more, and onFailure must fire only once,
        // after all of them.
        assertEquals(4, accepts.get());
        assertEquals(1, failures.get());
        assertNotNull(message.get());
    }

    @Test
    public void aCommonRequestIsNotRetriedAndReportsTheNetworkError() {
        AtomicReference<String> failure = new AtomicReference<>();

        new CommonRequest().post(url, new HashMap<>(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                failure.set("success " + response);
            }

            @Override
            public void onFailure(String code, String msg) {
                failure.set(code + "|" + msg);
            }
        });
        StandInSession.until(() -> failure.get() != null);

        // A single accept means CommonRequest made one attempt. The failure code is empty, so the
        // joined string starts with the separator.
        assertEquals(1, accepts.get());
        assertEquals("|网络异常，请检查后重试", failure.get());
    }
}

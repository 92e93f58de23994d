/*
 * Checks that MyOkHttpClient.post reports a response cut off in its body to its callback as null.
 * A one-shot server socket on the loopback address plays the peer, and a blocking queue carries
 * the callback's answer back to the test thread.
 */
package com.module.core.http;

import com.module.core.bean.MyHttpParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The client's answers as BaseHttp gets them. */
@RunWith(RobolectricTestRunner.class)
public class MyOkHttpClientTest {

    @Test
    public void answerCutOffInItsBodyIsAFailure() throws Exception {
        // Port 0 picks any free port, and a backlog of 1 is enough for the single request.
        // try-with-resources closes the socket whether the test passes or not.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a peer that promises 100 bytes of body, sends 9 and hangs up
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Reads the request once, without parsing it, only so that the answer follows
                    // it.
                    s.getInputStream().read(new byte[8192]);
                    OutputStream out = s.getOutputStream();
                    // Content-Length says 100, but only the 9 bytes {"code":1 follow before the
                    // socket closes.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":1".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            peer.start();
            BlockingQueue<String> answers = new LinkedBlockingQueue<>();
            MyOkHttpClient.post("http://127.0.0.1:" + server.getLocalPort() + "/api/x", new MyHttpParams(),
                    response -> answers.add(String.valueOf(response)), null);
            // poll waits up to ten seconds. A timeout gives real null, which does not equal
            // "null".
            assertEquals("null", answers.poll(10, TimeUnit.SECONDS));
        }
    }
}

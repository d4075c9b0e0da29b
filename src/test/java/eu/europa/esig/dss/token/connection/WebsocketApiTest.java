/*
 * Drives the running program over its websocket on port 8004 as a web page does, with a token the
 * test logs in itself. startProgram provisions the token, starts the CA server, runs Manager.main
 * on a daemon thread, waits for the port, then puts a logged-in token and its keys into Manager's
 * static state, which every test shares. Each send opens a fresh connection, sends its messages in
 * order and waits for the first reply. The letter prefixes of the test names fix the run order, so
 * the unplugging test runs last.
 */
package eu.europa.esig.dss.token.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.TestRun;
import eu.europa.esig.dss.token.object.OutPutObject;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The web page's messages through the program as Manager.main starts it, on a logged-in token.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebsocketApiTest {

    /**
     * One client serves every test: it is started after the program is listening and stopped after
     * the last test.
     */
    private static final WebSocketClient client = new WebSocketClient();

    @WebSocket
    public static class Page {
        /**
         * Filled on Jetty's thread and drained by the test thread; a new Page per connection keeps
         * one send's replies apart from another's.
         */
        final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

        @OnWebSocketMessage
        public void onMessage(String message) {
            replies.add(message);
        }
    }

    @BeforeClass
    public static void startProgram() throws Exception {
        TestRun.provisionToken();
        TestRun.caServer("start");
        // Manager.main keeps serving, so it runs on its own thread; a checked failure there is
        // rethrown on that thread only, not in the test.
        Thread program = new Thread(() -> {
            try {
                Manager.main(new String[0]);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // Daemon, so this thread, which is never stopped, does not keep the JVM alive after the
        // tests end.
        program.setDaemon(true);
        program.start();
        // Tries the port at most 100 times, 200 ms apart, about 20 seconds, and stops at the first
        // connection that succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8004)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        client.start();
        // Gives Manager a token opened with the PIN and copies its keys into the list that sign
        // requests search by certificate serial.
        Manager.setToken(new Pkcs11SignatureToken(TestRun.LIBRARY, TestRun.PIN.toCharArray()));
        Manager.getListSignPrivateKeys().addAll(Manager.getToken().getKeys());
    }

    @AfterClass
    public static void stop() throws Exception {
        client.stop();
    }

    /**
     * Returns only the first reply, or null if none arrives within the given seconds; the session
     * is left open.
     */
    private static String send(long seconds, String... messages) throws Exception {
        Page page = new Page();
        Session session = client.connect(page, URI.create("ws://localhost:8004")).get(10, TimeUnit.SECONDS);
        for (String message : messages) {
            session.getRemote().sendString(message);
        }
        return page.replies.poll(seconds, TimeUnit.SECONDS);
    }

    /**
     * Values are pasted in unescaped, so they must hold no quote or backslash, which Base64 and
     * hex never do.
     */
    private static String sign(String dataSign, String serial) {
        return "{\"token\":\"Token\",\"type\":\"sign\",\"dataSign\":\"" + dataSign + "\",\"serialToCheck\":\"" + serial + "\"}";
    }

    @Test
    public void a_signRepliesSignaturesThatVerifyWithTheSentCertificate() throws Exception {
        DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(0);
        // Upper-case hex of the certificate serial, e.g. serial 26 gives "1A", the form the
        // reply's serial is compared in.
        String serial = key.getCertificate().getSerialNumber().toString(16).toUpperCase();
        byte[][] data = { "invoice one".getBytes(StandardCharsets.UTF_8), "invoice two".getBytes(StandardCharsets.UTF_8) };
        // Items are Base64-encoded and joined by one space; the reply's signValue uses the same
        // order and separator.
        String dataSign = Base64.getEncoder().encodeToString(data[0]) + " " + Base64.getEncoder().encodeToString(data[1]);

        OutPutObject reply = new ObjectMapper().readValue(send(30, sign(dataSign, serial)), OutPutObject.class);

        assertEquals(serial, reply.getSerial());
        // Only the text after the last comma is decoded as the certificate; with no comma
        // lastIndexOf gives -1 and the whole string is used.
        String certBase64 = reply.getCertRaw().substring(reply.getCertRaw().lastIndexOf(',') + 1);
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certBase64)));
        String[] signatures = reply.getSignValue().split(" ");
        assertEquals(2, signatures.length);
        for (int i = 0; i < 2; i++) {
            // Each signature must verify as SHA1withRSA over the raw item bytes, not over their
            // Base64 text.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(data[i]);
            assertTrue(verifier.verify(Base64.getDecoder().decode(signatures[i])));
        }
    }

    @Test
    public void b_signErrorsAreRepliedToThePageSession() throws Exception {
        String getCert = "{\"token\":\"Token\",\"type\":\"getCert\"}";
        String serial = Manager.getListSignPrivateKeys().get(0).getCertificate().getSerialNumber().toString(16).toUpperCase();

        // The first message asks for the certificate; in the sign request two spaces leave an
        // empty item between the other two, which the program answers as an empty invoice.
        assertTrue(send(30, getCert, sign("QQ==  QQ==", serial)).contains("\"EMPTY_INVOICE\""));
        // the page's next connection comes after the tool has closed the last one
        while (WebsocketHandler.getSessionReal() != null) {
            Thread.sleep(100);
        }
        // The serial sent is not the key's own, so signing fails and the error reply must still
        // reach this page's session.
        assertTrue(send(30, getCert, sign("QQ==", "ABCDEF")).contains("\"HAVE_ERROR_WHEN_SIGING\""));
    }

    @Test
    public void c_messageForAnotherTokenGetsNoReply() throws Exception {
        // A null after the 3-second wait means the program ignored a message naming another token.
        assertNull(send(3, "{\"token\":\"Other\",\"type\":\"getCert\"}"));
    }

    @Test
    public void d_getCertWithTokenUnpluggedRepliesNoUsbToken() throws Exception {
        TestRun.unplug(true);
        try {
            // The marker makes the token look unplugged; finally plugs it back even when the
            // assertion fails.
            assertTrue(send(30, "{\"token\":\"Token\",\"type\":\"getCert\"}").contains("\"NO_USB_TOKEN_TO_SIGN\""));
        } finally {
            TestRun.unplug(false);
        }
    }
}

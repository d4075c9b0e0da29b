/*
 * Starts an embedded Jetty server on a free loopback port, with MyWebSocket registered as the
 * endpoint. A Jetty WebSocket client connects, sends one text message and expects the reply "Hi
 * Client". The client's text callback passes incoming messages to the test thread through a
 * one-slot blocking queue.
 */
package Test;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.junit.Test;

public class MyWebSocketTest {

    @Test
    public void answersHiClient() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick any free port, and getLocalPort reads it back once the
        // server has started.
        connector.setPort(0);
        server.addConnector(connector);
        server.setHandler(new WebSocketHandler() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.register(MyWebSocket.class);
            }
        });
        WebSocketClient client = new WebSocketClient();
        // poll below waits up to ten seconds and returns null on timeout, which then fails the
        // equality check.
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        try {
            server.start();
            client.start();
            Session session = client.connect(new WebSocketAdapter() {
                @Override
                public void onWebSocketText(String message) {
                    received.add(message);
                }
            }, new URI("ws://127.0.0.1:" + connector.getLocalPort() + "/")).get(10, TimeUnit.SECONDS);
            session.getRemote().sendString("Hello server");
            assertEquals("Hi Client", received.poll(10, TimeUnit.SECONDS));
        } finally {
            client.stop();
            server.stop();
        }
    }
}

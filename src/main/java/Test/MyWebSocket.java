/*
 * Jetty WebSocket endpoint that answers every incoming text message with the same fixed greeting.
 * onConnect stores the session's remote endpoint, which onMessage later uses to reply. Closing
 * does nothing.
 */
package Test;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket
public class MyWebSocket {
    private RemoteEndpoint remote;
       private static final Logger logger = Logger.getLogger(MyWebSocket.class.getName());

    @OnWebSocketConnect
    public void onConnect(Session session) {
        remote = session.getRemote();
    }

    @OnWebSocketMessage
    public void onMessage(String message) {
        try {
            // Depends on onConnect having stored remote first; the text of the incoming message is
            // ignored.
            remote.sendString("Hi Client");
        } catch (IOException ex) {
            logger.error("Exception",ex);
        }
    }

    @OnWebSocketClose
    public void onClose(int statusCode, String reason) {
    }
}

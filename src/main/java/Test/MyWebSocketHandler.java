/*
 * Annotated as a Jetty WebSocket endpoint, but it declares no event handlers.
 */
package Test;

import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket
public class MyWebSocketHandler  {
}

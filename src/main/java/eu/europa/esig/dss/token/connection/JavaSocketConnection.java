/*
 * Runs a local Jetty server that accepts WebSocket clients on two localhost connectors, plain on
 * port 8004 and TLS on port 8006, and routes every socket to WebsocketHandler. The static block
 * must obtain the keystore password before any instance exists, because initServer hands it to the
 * TLS context. createConnection builds and starts the server, then blocks the calling thread.
 */
package eu.europa.esig.dss.token.connection;

import java.net.BindException;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class JavaSocketConnection {
	private Server server;
	/**
	 * Static so the class initializer can fill it once; initServer is the only reader.
	 */
	private static String jksFilePassword;
	private static final Logger logger = Logger.getLogger(JavaSocketConnection.class.getName());
	
	static {
		// decrypt the keystore password; exit if it cannot be obtained
		try {
			jksFilePassword = Manager.viettelDecrypt("3e5f12d5804cd170c95bbd1d44ebeab3a71c48f1cdd14902348b5ef474cca89f");
		} catch (Exception e) {
			logger.error("Error: ", e);
			// A failed decryption ends the whole JVM instead of letting a TLS connector start
			// without a password.
			System.exit(-1);
		}
	}
	
	public void createConnection() throws BindException,MultiException,Exception{

		server = new Server();

		initServer(server);
		
		WebSocketHandler wsHandler = new WebSocketHandler(){
			
			@Override
			public void configure(WebSocketServletFactory factory) {
				// Sockets that stay idle for 300000 ms, five minutes, are closed.
				factory.getPolicy().setIdleTimeout(300000L);
				factory.register(WebsocketHandler.class);
			}
			
		};

		server.setHandler(wsHandler);

		server.start();
		// join blocks until the server stops, so createConnection does not return while the server
		// runs.
		server.join();
	}
	
	private void initServer(Server server) throws Exception {
		
        HttpConfiguration http_config = new HttpConfiguration();
        http_config.setSecureScheme( "https" );
        // Names 8006 as the secure port so the plain configuration matches the TLS connector
        // created below.
        http_config.setSecurePort( 8006 );
        http_config.setOutputBufferSize( 32768 );
        http_config.setRequestHeaderSize( 8192 );
        http_config.setResponseHeaderSize( 8192 );
        http_config.setSendServerVersion( true );
        http_config.setSendDateHeader( false );
        // The HTTPS configuration copies every setting above before the TLS connector uses it.
        HttpConfiguration https_config = new HttpConfiguration(http_config);
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setKeyStorePath(Manager.class.getResource("/Keystore/einvoiceclient.jks").toString());
        sslContextFactory.setKeyStorePassword(jksFilePassword);
        sslContextFactory.setNeedClientAuth(false);
        
        ServerConnector wsConnector = new ServerConnector(server);
        // Binding to localhost keeps both connectors unreachable from other hosts.
        wsConnector.setHost( "localhost" );
        wsConnector.setPort( 8004 );
        server.addConnector( wsConnector );
        
        ServerConnector wssConnector = new ServerConnector(server,
                new ConnectionFactory[] { 
        		new SslConnectionFactory(sslContextFactory,HttpVersion.HTTP_1_1.asString()), 
		        new HttpConnectionFactory(https_config) }
        );
        wssConnector.setHost("localhost");
        wssConnector.setPort(8006);
        server.addConnector(wssConnector);
	}
	
}

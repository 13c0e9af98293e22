/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: an embedded Jetty
 * server on 127.0.0.1 at a given port that passes every request to one handler.
 */
package com.pelviza.commons.http;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class SimpleHttpServer {

    private final Server server = new Server();

    public SimpleHttpServer(int port, Handler handler) {
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(handler);
    }

    /** Starts listening; does nothing when already running. */
    public void start() throws Exception {
        server.start();
    }

    public void stop() throws Exception {
        server.stop();
    }

    public boolean isRunning() {
        return server.isRunning();
    }
}

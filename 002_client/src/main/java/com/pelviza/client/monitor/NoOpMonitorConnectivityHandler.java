package com.pelviza.client.monitor;

/**
 * A MonitorConnectivityHandler for monitors whose messages arrive through something else (for
 * example an HTTP server started elsewhere): connecting and disconnecting do nothing, and it
 * always counts as connected, so such a monitor can still be waited on with getNext.
 */
public class NoOpMonitorConnectivityHandler implements MonitorConnectivityHandler {

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void connect(String username, String password) {
    }

    @Override
    public void connect() {
    }
}

/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: the SSH reverse proxy
 * that made a local port reachable from a remote host. No SSH host exists here, so it opens no
 * tunnel: it only keeps a connected flag and reports the local address and port as the remote
 * ones.
 */
package com.pelviza.commons.http;

public class SshReverseProxy {

    private final int localPort;
    private volatile boolean connected;

    /**
     * @param localPort the local port that would be forwarded
     */
    public SshReverseProxy(int localPort) {
        this.localPort = localPort;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getRemoteHostname() {
        return "127.0.0.1";
    }

    public int getRemotePort() {
        return localPort;
    }
}

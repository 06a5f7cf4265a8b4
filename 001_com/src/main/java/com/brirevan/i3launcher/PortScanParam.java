/*
 * Mutable pair of a host name and a port used for port scanning.
 */
package com.brirevan.i3launcher;

/**
 * 端口扫描
 */
public class PortScanParam {
    String hostname;
    int port;

    public PortScanParam(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Builds JSON-shaped text by plain concatenation, e.g. host "a" and port 80 give
     * {"PortScanParam":{"hostname":"a","port":80}}.
     */
    @Override
    public String toString() {
        return "{\"PortScanParam\":{\"hostname\":\"" + hostname + "\",\"port\":" + port + "}}";
    }
}

/*
 * Kinds of network test tasks, each with a label that differs from its constant name, e.g.
 * PORT_SCAN.getName() returns "PortScan".
 */
package com.brirevan.nettest.resource;

public enum TaskType {

    PING("Ping") ,
    NET("Net"),
    PORT_SCAN("PortScan"),
    MTU_SCAN("MtuScan"),
    TRACE_ROUTE("TraceRoute"),
    INDEX("Index"),
    HTTP("Http"),
    HOST("Host"),
    NSLOOKUP("NsLookup");
    private String name;

    private TaskType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}

/*
 * Chain link base: each handler stores one successor, and a null next ends the chain.
 */
package com.brirevan.i3launcher;

public abstract class IotHandler {

    protected final static String TAG = "IOTHandler";

    protected IotHandler next = null;

    public IotHandler getNext() {
        return next;
    }

    public void setNext(IotHandler next) {
        this.next = next;
    }

    public abstract void handleRequest();
}

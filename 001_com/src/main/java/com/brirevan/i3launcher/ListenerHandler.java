/*
 * Offered a listener; true means taken, ending CompositeListenerHandler's search.
 */
package com.brirevan.i3launcher;

public interface ListenerHandler {
    boolean dispatch(ConfigUpdateListener listener);
}

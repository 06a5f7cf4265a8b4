package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.List;

/**
 * A composite ListenerHandler that offers the listener to each underlying handler in order,
 * stopping at the first handler whose dispatch returns true.
 */
public class CompositeListenerHandler implements ListenerHandler {
    private final List<ListenerHandler> handlers;

    public CompositeListenerHandler(ListenerHandler... handlers) {
        // The argument order sets priority; earlier handlers are offered the listener first.
        this.handlers = Arrays.asList(handlers);
    }

    @Override
    public boolean dispatch(ConfigUpdateListener listener) {
        for (ListenerHandler h : handlers) {
            // Each handler gets a wrapper tied to its own position, so updates it delivers also
            // reach the handlers ahead of it.
            if (h.dispatch(new ForwardingListener(listener, h))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A forwarding listener that passes an update to the wrapped listener first, then to every
     * handler placed before its own handler in the list that is itself a ConfigUpdateListener.
     */
    class ForwardingListener implements ConfigUpdateListener {
        private final ConfigUpdateListener delegate;
        private final ListenerHandler handler;

        public ForwardingListener(ConfigUpdateListener delegate, ListenerHandler handler) {
            this.delegate = delegate;
            this.handler = handler;
        }

        @Override
        public void onUpdate(RouteInfo routeInfo) {
            delegate.onUpdate(routeInfo);
            // Example: with handlers [A, B, C] and C delivering, the update goes to the listener,
            // then to A and B if they are listeners; C itself is not called.
            for (ListenerHandler h: handlers) {
                if (h == handler) break;
                if (!(h instanceof ConfigUpdateListener)) {
                    continue;
                }
                ((ConfigUpdateListener) h).onUpdate(routeInfo);
            }
        }
    }
}

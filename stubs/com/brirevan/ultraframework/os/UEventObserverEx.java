// Stand-in for the watch maker's framework class (kernel uevent observer, like android.os.UEventObserver); no uevents reach it off the device.
package com.brirevan.ultraframework.os;

import java.util.HashMap;

public abstract class UEventObserverEx {

    private String match;

    public abstract void onUEvent(UEventEx event);

    /**
     * Observes the uevents whose message contains match (a devpath such as the hall sensor's).
     */
    public synchronized void startObserving(String match) {
        this.match = match;
    }

    public synchronized void stopObserving() {
        match = null;
    }

    /**
     * One uevent: the "KEY=value" pairs of its message, separated by '\0'.
     */
    public static final class UEventEx {
        private final HashMap<String, String> values = new HashMap<>();

        public UEventEx(String message) {
            for (String field : message.split("\0")) {
                int index = field.indexOf('=');
                if (index > 0) {
                    values.put(field.substring(0, index), field.substring(index + 1));
                }
            }
        }

        public String get(String key, String defaultValue) {
            String value = values.get(key);
            return value == null ? defaultValue : value;
        }
    }
}

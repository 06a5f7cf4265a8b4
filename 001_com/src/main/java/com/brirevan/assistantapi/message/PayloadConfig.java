/*
 * Process-wide registry that maps a namespace and name pair to a payload class. Entries are added
 * one at a time or in bulk, looked up by findPayloadClass, and all removed by release.
 */
package com.brirevan.assistantapi.message;

import java.util.HashMap;

public class PayloadConfig {
    private final HashMap<String, Class<?>> payloadClass = new HashMap<>();

    private PayloadConfig() {
    }

    public void release() {
        this.payloadClass.clear();
    }

    public static PayloadConfig getInstance() {
        return PayloadConfigHolder.instance;
    }

    void insertPayload(String namespace, String name, Class<?> payloadClazz) {
        // The key is plain concatenation with no separator, so ("ab","c") and ("a","bc") both give
        // "abc" and the later put replaces the earlier class.
        String key = namespace + name;
        this.payloadClass.put(key, payloadClazz);
    }

    /**
     * Keys in this map must already be namespace+name concatenations for findPayloadClass to find
     * them. A null or empty map is ignored, and keys already present are overwritten.
     */
    public void insertPayload(HashMap<String, Class<?>> addPayload) {
        if (addPayload != null && addPayload.size() > 0) {
            this.payloadClass.putAll(addPayload);
        }

    }

    public Class<?> findPayloadClass(String namespace, String name) {
        String key = namespace + name;
        // Returns null when no class is registered for the pair, including after release.
        return this.payloadClass.get(key);
    }

    /**
     * The holder is loaded on the first getInstance call, so the single instance is created lazily
     * and only once.
     */
    static class PayloadConfigHolder {
        private static final PayloadConfig instance = new PayloadConfig();

        private PayloadConfigHolder() {
        }
    }
}

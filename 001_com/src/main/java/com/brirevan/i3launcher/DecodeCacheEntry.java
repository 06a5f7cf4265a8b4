/*
 * Pairs one raw TLV byte array with its decoded result so TlvCache can reuse decodes, matching by
 * array content and counting each hit atomically.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class DecodeCacheEntry {
    private byte[] key;

    private TlvDecodeResult result;

    private AtomicInteger hitCount = new AtomicInteger(0);

    public DecodeCacheEntry() {

    }

    public DecodeCacheEntry(byte[] key, TlvDecodeResult result) {
        this.key = key;
        this.result = result;
    }

    public TlvDecodeResult lookup(byte[] data) {
        // Null or empty input never hits, and a default-constructed entry with a null key never
        // matches either.
        if (data == null || data.length <= 0) {
            return null;
        }
        if (Arrays.equals(data, key)) {
            hitCount.incrementAndGet();
            return result;
        }
        return null;
    }

    public int getHitCount() {
        return hitCount.get();
    }

}

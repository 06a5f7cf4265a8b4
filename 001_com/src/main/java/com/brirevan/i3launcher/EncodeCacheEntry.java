/*
 * Holds one encoding request (frame type, data type, tag and value bytes) with its encoded result,
 * so TlvCache can return it for an identical request and count the hits.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class EncodeCacheEntry {
    private int frameType;

    private int dataType;

    private int tagValue;

    private byte[] value;

    private TlvEncodeResult result;

    private AtomicInteger hitCount = new AtomicInteger(0);

    public EncodeCacheEntry() {

    }

    public EncodeCacheEntry(int frameType, int dataType, int tagValue, byte[] value,
                            TlvEncodeResult result) {
        this.frameType = frameType;
        this.dataType = dataType;
        this.tagValue = tagValue;
        this.value = value;
        this.result = result;
    }

    public TlvEncodeResult match(int frameType, int dataType, int tagValue, byte[] data) {
        // All four inputs must match, and the value is compared by content, so a fresh array
        // holding the same bytes still hits.
        if (frameType == this.frameType && dataType == this.dataType && tagValue == this.tagValue && Arrays.equals(data, value)) {
            hitCount.incrementAndGet();
            return result;
        }
        return null;
    }

    public int getHitCount() {
        return hitCount.get();
    }

}

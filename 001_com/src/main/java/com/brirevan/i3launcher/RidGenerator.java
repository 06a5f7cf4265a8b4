/*
 * Builds request ids as prefix * 100000 + sequence, with the sequence cycling from 1 to 9999, and
 * checks ids against the prefix. The prefix is static, so the most recently constructed generator
 * sets it for all.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

import java.util.concurrent.atomic.AtomicInteger;

public class RidGenerator {
    private static int clientPrefix;
    private final static int PREFIX_FACTOR = 100000;
    private final static int MAX_SEQUENCE = 10000;

    private AtomicInteger sequence;

    public RidGenerator(int rid_prefix) {
        clientPrefix = rid_prefix;
        sequence = new AtomicInteger(1);
    }

    public int nextRid() {
        if (sequence.get() >= MAX_SEQUENCE) {
            sequence.set(1);
        }
        // With prefix 3 the first ids are 300001 and 300002; after 309999 the next call resets the
        // sequence and returns 300001.
        return clientPrefix * PREFIX_FACTOR + sequence.getAndIncrement();
    }

    public static boolean belongsToClient(int rid) {
        // Integer division recovers the prefix: 300042 / 100000 = 3.
        return rid / PREFIX_FACTOR == clientPrefix;
    }

    public static boolean hasRid(ResponseEntity entity) {
        return entity.getRID() != 0;
    }
}

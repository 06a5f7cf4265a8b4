/*
 * Reuses message holders through a static singly linked free list that is capped at five entries,
 * linked through each instance's next field and guarded by one lock. obtain pops the head of the
 * list, or allocates a new instance when the list is empty. recycle clears obj, arg1 and arg2,
 * then pushes the instance back unless the pool is full. clearPool drops the whole list.
 */
package com.brirevan.i3launcher;

/**
 * Message-like holder whose instances are recycled through a small pool.
 */
public class PooledMessage {
    private static final int MAX_POOL_SIZE = 5;

    private static final Object POOL_SYNC_LOCK = new Object();
    private static PooledMessage sPool;
    private static int sPoolSize = 0;

    private PooledMessage next;
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    private PooledMessage() {
        next = null;
    }

    public static PooledMessage obtain() {
        synchronized (POOL_SYNC_LOCK){
            if (sPool != null) {
                PooledMessage m = sPool;
                sPool = m.next;
                // Unlinking the message stops the one handed out from keeping the rest of the pool
                // reachable.
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new PooledMessage();
    }

    public static void clearPool() {
        synchronized (POOL_SYNC_LOCK){
            sPool = null;
            sPoolSize = 0;
        }
    }

    public void recycle() {
        obj = null;
        arg1 = 0;
        arg2 = 0;
        synchronized (POOL_SYNC_LOCK) {
            // With five instances already pooled, a sixth recycled instance is not linked in and
            // is simply left to the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}

/*
 * Multiplexes many timed requests onto one non-reference-counted partial wake lock. acquireTag
 * records a tag at once and, on a private handler thread, takes the lock or re-acquires it when
 * the new tag ends later than the current one. A tag's timeout runnable or releaseTag removes it.
 * The lock is then either resized to the longest remaining deadline or dropped when no tags
 * remain. All acquires and releases run on that one handler thread, so they never interleave.
 * Callers add to the copy-on-write tag list directly.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @describe : 唤醒锁管理类
 */
public class WakeLockManager {
    private static final String LOG_TAG = LogTag.tag("WakeLockManager");

    /**
     * Single process-wide instance, created under the class lock on the first getInstance.
     */
    private static WakeLockManager instance;

    private Handler handler;

    private PowerManager.WakeLock wakeLock;

    /**
     * Held for extraHoldMs across each full release, so the device stays awake briefly after the
     * main lock drops.
     */
    private PowerManager.WakeLock boundaryWakeLock;

    /**
     * Margin added to every main acquire timeout, and also the length of the boundary hold.
     */
    private final long extraHoldMs = 50;

    private CopyOnWriteArrayList<WakeLockTag> tags;

    /**
     * Tag whose timeout the held lock was last acquired for in startHolding.
     */
    private volatile WakeLockTag currentTag = null;

    public static WakeLockManager getInstance(Context context) {
        synchronized (WakeLockManager.class) {
            if (instance == null) {
                instance = new WakeLockManager(context);
            }
            return instance;
        }
    }

    private WakeLockManager(Context context) {
        HandlerThread thread = new HandlerThread("WakeLock-Manager-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        wakeLock = createWakeLock(context, "im-WakeLock");
        boundaryWakeLock = createWakeLock(context, "im-WakeLock-boundary");
        tags = new CopyOnWriteArrayList<>();
    }

    private PowerManager.WakeLock createWakeLock(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference-counted, so one release drops the lock however many acquires came before;
        // the code re-acquires with a fresh timeout instead of stacking.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    public WakeLockTag acquireTag(String tagName, long timeout) {
        final WakeLockTag tag = new WakeLockTag(tagName);
        tag.setAcquireTime(SystemClock.elapsedRealtime());
        tag.setTimeout(timeout);
        // Added on the caller's thread before the handler runs, so a release posted afterwards can
        // already find it.
        tags.add(tag);
        Logger.info(LOG_TAG, "acquire apply tag = " + tag);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lock is re-acquired when it is free, has no recorded tag, or the new tag's
                // deadline (acquire time + timeout) is later: a current tag ending at 5000 and a
                // new one ending at 8000 switch the lock to the new tag. If the new tag ends
                // first, it is only listed and gets no timeout runnable of its own.
                if (wakeLock.isHeld()) {
                    if (currentTag == null) {
                        Logger.info(LOG_TAG, "acquire currentTag is null, reset WakeLock");
                        wakeLock.release();
                        startHolding(tag);
                    } else if (currentTag.getAcquireTime() + currentTag.getTimeout()
                            < tag.getAcquireTime() + tag.getTimeout()) {
                        Logger.info(LOG_TAG, "acquire currentTag not enough, reset WakeLock");
                        wakeLock.release();
                        startHolding(tag);
                    }
                } else {
                    startHolding(tag);
                }
                Logger.info(LOG_TAG, "acquire execute tag = " + tag);
            }
        });
        return tag;
    }

    /**
     * Call in {@link #handler}
     */
    private void startHolding(final WakeLockTag tag) {
        // The lock timeout exceeds the tag's by extraHoldMs, so the timeout runnable scheduled at
        // tag.getTimeout() fires while the lock is still held.
        wakeLock.acquire(tag.getTimeout() + extraHoldMs);
        currentTag = tag;
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The tag may already have been released; the lookup by id skips the release in
                // that case.
                WakeLockTag wakeLockTag = findTagById(tag.getId());
                if (wakeLockTag != null) {
                    releaseInternal(wakeLockTag);
                }
            }
        };
        handler.postDelayed(timeoutRunnable, tag.getTimeout());
        tag.setTimeoutRunnable(timeoutRunnable);
    }

    private WakeLockTag findTagById(int id) {
        for (WakeLockTag tag : tags) {
            if (tag.getId() == id) {
                return tag;
            }
        }
        return null;
    }

    public void releaseTag(final WakeLockTag tag) {
        if (tag == null) {
            Logger.warning(LOG_TAG, "release tag is null");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseInternal(tag);
            }
        });

    }

    /**
     * Call in {@link #handler}
     */
    private void releaseInternal(final WakeLockTag tag) {
        Logger.info(LOG_TAG, "release tag = " + tag);
        // An empty list means no tag depends on the lock, so it is released directly for this tag.
        if (tags.isEmpty()) {
            doRelease(tag);
            return;
        }
        // A tag already removed, for example released once by timeout and again through
        // releaseTag, is ignored the second time.
        if (!tags.contains(tag)) {
            return;
        }
        tags.remove(tag);
        if (tags.isEmpty()) {
            if (wakeLock.isHeld()) {
                doRelease(tag);
            } else {
                Logger.info(LOG_TAG, "release not held wake lock tag = " + tag);
            }
        } else {
            // Other tags remain, so the lock is kept but resized to their latest deadline.
            doAdjustTimeout(tag);
        }
    }

    /**
     * Call in {@link #handler}
     */
    private void doRelease(WakeLockTag tag) {
        if (tag.getTimeoutRunnable() != null) {
            handler.removeCallbacks(tag.getTimeoutRunnable());
        }
        // The boundary lock is taken before the main lock drops, so a partial wake lock covers the
        // next 50 ms.
        boundaryWakeLock.acquire(extraHoldMs);
        wakeLock.release();
        Logger.info(LOG_TAG, "doRelease tag = " + tag);
    }

    /**
     * Call in {@link #handler}
     */
    private void doAdjustTimeout(WakeLockTag tag) {
        long newTimeout = 0;
        for (WakeLockTag tagItem : tags) {
            // This is each tag's remaining time. For example, a tag acquired at 1000 with timeout
            // 5000 and checked at 4000 has 2000 left, and the lock is re-acquired for 2050 when
            // that is the largest.
            long leftTimeout = tagItem.getAcquireTime() + tagItem.getTimeout()
                    - SystemClock.elapsedRealtime();
            if (leftTimeout > newTimeout) {
                newTimeout = leftTimeout;
            }
        }
        if (tag.getTimeoutRunnable() != null) {
            handler.removeCallbacks(tag.getTimeoutRunnable());
        }
        wakeLock.release();
        // When every remaining deadline has passed, newTimeout stays 0 and the lock stays
        // released.
        if (newTimeout > 0) {
            wakeLock.acquire(newTimeout + extraHoldMs);
        }
        long tagHoldingTime = SystemClock.elapsedRealtime() - tag.getAcquireTime();
        Logger.info(LOG_TAG, "doAdjustTimeout tagHoldingTime = " + tagHoldingTime
                + "---newTimeout = " + newTimeout + "---tag = " + tag);
    }


    public static class WakeLockTag {
        /**
         * Shared counter that gives each tag a distinct, increasing id for findTagById.
         */
        private static AtomicInteger idGenerator = new AtomicInteger(0);

        private final String name;

        private int id;

        private long acquireTime;

        private long timeout;

        /**
         * Set at construction; acquireTag separately sets acquireTime, which drives the deadline
         * arithmetic.
         */
        private long startTime;

        private Runnable timeoutRunnable;

        public WakeLockTag(String name) {
            this.name = name;
            this.startTime = SystemClock.elapsedRealtime();
            this.id = idGenerator.getAndIncrement();
        }

        public static AtomicInteger getIdGenerator() {
            return idGenerator;
        }

        public static void setIdGenerator(AtomicInteger idGenerator) {
            WakeLockTag.idGenerator = idGenerator;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAcquireTime() {
            return acquireTime;
        }

        public void setAcquireTime(long acquireTime) {
            this.acquireTime = acquireTime;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public Runnable getTimeoutRunnable() {
            return timeoutRunnable;
        }

        public void setTimeoutRunnable(Runnable timeoutRunnable) {
            this.timeoutRunnable = timeoutRunnable;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "Tag{"
                    + "name='" + name + '\''
                    + ", id=" + id
                    + ", acquireTime=" + acquireTime
                    + ", timeout=" + timeout
                    + ", runnable=" + timeoutRunnable
                    + ", startTime=" + startTime
                    + '}';
        }
    }
}

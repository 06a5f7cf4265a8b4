/*
 * Collects, per ViewHolder, what was recorded during a pre-layout and a post-layout pass, then
 * turns each holder's combination of flags into one animation callback. The recording calls
 * setPreInfo, setPostInfo, setAppearanceInfo and addToDisappeared OR a flag into a pooled ViewInfo
 * record in infoMap. popPreInfo and popPostInfo take single values back out, and processAll
 * dispatches and empties infoMap. A second map, holdersById, keeps changed holders by a long key
 * and is emptied only by clear or removeViewHolder. ViewInfo records come from a static pool
 * shared by all instances and go back to it when removed.
 */
package com.brirevan.i3launcher;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;

/**
 * Keeps the pre- and post-layout information of view holders and dispatches the resulting
 * animation callbacks based on the collected flags.
 */
public class ViewInfoStore {

    private static final boolean DEBUG = false;

    /**
     * View data records for pre-layout
     */
    final ArrayMap<RecyclerView.ViewHolder, ViewInfo> infoMap = new ArrayMap<>();

    /**
     * addChangedHolder overwrites any holder already stored under the same key.
     */
    final LongSparseArray<RecyclerView.ViewHolder> holdersById =
            new LongSparseArray<>();

    public ViewInfoStore() {
    }

    public void clear() {
        infoMap.clear();
        holdersById.clear();
    }

    public void setPreInfo(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        ViewInfo record = infoMap.get(viewHolder);
        if (record == null) {
            // Records are created on demand: the first recording call for a holder allocates one,
            // and later calls add flags to the same record.
            record = ViewInfo.obtain();
            infoMap.put(viewHolder, record);
        }
        record.preInfo = info;
        record.flags |= ViewInfo.FLAG_PRE;
    }

    public boolean isDisappearing(RecyclerView.ViewHolder holder) {
        final ViewInfo record = infoMap.get(holder);
        return record != null && (record.flags & ViewInfo.FLAG_DISAPPEARED) != 0;
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPreInfo(RecyclerView.ViewHolder holder) {
        return popInfo(holder, ViewInfo.FLAG_PRE);
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPostInfo(RecyclerView.ViewHolder holder) {
        return popInfo(holder, ViewInfo.FLAG_POST);
    }

    private RecyclerView.ItemAnimator.ItemHolderInfo popInfo(RecyclerView.ViewHolder holder, int flag) {
        final int index = infoMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        final ViewInfo info = infoMap.valueAt(index);
        if (info != null && (info.flags & flag) != 0) {
            // Clears only the requested bit. The record is freed once neither PRE nor POST
            // remains, which also discards any APPEARED or DISAPPEARED bits. With flags PRE|POST
            // (12), popPreInfo leaves 8 and keeps the record; a following popPostInfo leaves 0 and
            // recycles it.
            info.flags &= ~flag;
            final RecyclerView.ItemAnimator.ItemHolderInfo result;
            if (flag == ViewInfo.FLAG_PRE) {
                result = info.preInfo;
            } else if (flag == ViewInfo.FLAG_POST) {
                result = info.postInfo;
            } else {
                // Reached only for a flag other than PRE or POST whose bit is set; both callers
                // pass PRE or POST.
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            // if not pre-post flag left, clear.
            if ((info.flags & (ViewInfo.FLAG_PRE | ViewInfo.FLAG_POST)) == 0) {
                infoMap.removeAt(index);
                ViewInfo.recycle(info);
            }
            return result;
        }
        return null;
    }

    public void addChangedHolder(long key, RecyclerView.ViewHolder handle) {
        holdersById.put(key, handle);
    }

    public void setAppearanceInfo(RecyclerView.ViewHolder handle,
            RecyclerView.ItemAnimator.ItemHolderInfo info) {
        ViewInfo record = infoMap.get(handle);
        if (record == null) {
            record = ViewInfo.obtain();
            infoMap.put(handle, record);
        }
        record.flags |= ViewInfo.FLAG_APPEARED;
        // The appearance info goes into preInfo with the APPEARED bit, not the PRE bit.
        record.preInfo = info;
    }

    public boolean isPreAppearing(RecyclerView.ViewHolder holder) {
        final ViewInfo record = infoMap.get(holder);
        // True only when setPreInfo has been called for the holder; setAppearanceInfo alone leaves
        // it false.
        return record != null && (record.flags & ViewInfo.FLAG_PRE) != 0;
    }

    public RecyclerView.ViewHolder getChangedHolder(long key) {
        return holdersById.get(key);
    }

    public void setPostInfo(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        ViewInfo record = infoMap.get(viewHolder);
        if (record == null) {
            record = ViewInfo.obtain();
            infoMap.put(viewHolder, record);
        }
        record.postInfo = info;
        record.flags |= ViewInfo.FLAG_POST;
    }

    public void addToDisappeared(RecyclerView.ViewHolder holder) {
        ViewInfo record = infoMap.get(holder);
        if (record == null) {
            record = ViewInfo.obtain();
            infoMap.put(holder, record);
        }
        record.flags |= ViewInfo.FLAG_DISAPPEARED;
    }

    /**
     * Clears the disappeared flag of the given holder, if it has a record.
     */
    public void removeFromDisappeared(RecyclerView.ViewHolder holder) {
        ViewInfo record = infoMap.get(holder);
        if (record == null) {
            return;
        }
        record.flags &= ~ViewInfo.FLAG_DISAPPEARED;
    }

    /**
     * Finds the layout informations in pre and post layout and calls necessary methods based on
     * the process flags.
     *
     * @param callback The callback that will be called for each ViewHolder based on its state.
     */
    public void processAll(ProcessCallback callback) {
        // Walks backwards so that removeAt does not shift entries not yet visited. Every record is
        // removed and recycled, leaving infoMap empty.
        for (int index = infoMap.size() - 1; index >= 0; index--) {
            final RecyclerView.ViewHolder holder = infoMap.keyAt(index);
            final ViewInfo record = infoMap.removeAt(index);
            // The order of tests matters: DISAPPEARED takes precedence over everything, and
            // APPEARED|PRE|POST (14) must be tried before PRE|POST (12), which it contains.
            // Example: flags APPEARED|POST (10) fail the 14, 12 and PRE tests, reach the POST-only
            // branch and pass the appearance info as preInfo. Flags APPEARED alone (2), or 0,
            // dispatch nothing.
            if ((record.flags & ViewInfo.FLAG_DISAPPEARED_AND_APPEARED) == ViewInfo.FLAG_DISAPPEARED_AND_APPEARED) {
                // Appeared then disappeared. Not useful for animations.
                callback.processDisappearedAndRemoved(holder);
            } else if ((record.flags & ViewInfo.FLAG_DISAPPEARED) != 0) {
                // A disappeared holder without pre-layout info has nothing to animate from, so it
                // is handled like appear-then-disappear.
                if (record.preInfo == null) {
                    // No pre-layout information, treated like appear and disappear.
                    callback.processDisappearedAndRemoved(holder);
                } else {
                    callback.processDisappeared(holder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & ViewInfo.FLAG_APPEARED_IN_PRE_AND_POST) == ViewInfo.FLAG_APPEARED_IN_PRE_AND_POST) {
                callback.processPreAndPostLayout(holder, record.preInfo, record.postInfo);
            } else if ((record.flags & ViewInfo.FLAG_PRE_AND_POST) == ViewInfo.FLAG_PRE_AND_POST) {
                // Persistent in both passes. Animate persistence
                callback.processPersistent(holder, record.preInfo, record.postInfo);
            } else if ((record.flags & ViewInfo.FLAG_PRE) != 0) {
                // Was in pre-layout, never been added to post layout
                callback.processDisappeared(holder, record.preInfo, null);
            } else if ((record.flags & ViewInfo.FLAG_POST) != 0) {
                // Was not in pre-layout, been added to post layout
                callback.processPreAndPostLayout(holder, record.preInfo, record.postInfo);
            } else {
                // Nothing to dispatch for the remaining states.
            }
            // Each record is recycled after its callback returns, which nulls its info references.
            ViewInfo.recycle(record);
        }
    }

    /**
     * Removes a ViewHolder from all list records.
     *
     * @param holder The View Holder whose information should be removed.
     */
    public void removeViewHolder(RecyclerView.ViewHolder holder) {
        // Removes only the first entry holding this holder. The holder's record in infoMap, if
        // any, is removed and recycled as well.
        for (int i = holdersById.size() - 1; i >= 0; i--) {
            if (holder == holdersById.valueAt(i)) {
                holdersById.removeAt(i);
                break;
            }
        }
        final ViewInfo info = infoMap.remove(holder);
        if (info != null) {
            ViewInfo.recycle(info);
        }
    }

    public void clearPool() {
        // The pool is static, so this empties it for every ViewInfoStore instance.
        ViewInfo.drainPool();
    }

    public void removeDisappearedHolder(RecyclerView.ViewHolder holder) {
        // Same as removeFromDisappeared: the record stays even when DISAPPEARED was its only flag.
        removeFromDisappeared(holder);
    }

    public interface ProcessCallback {

        void processDisappearedAndRemoved(RecyclerView.ViewHolder holder);

        void processDisappeared(RecyclerView.ViewHolder holder,
                RecyclerView.ItemAnimator.ItemHolderInfo preInfo,
                RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        void processPreAndPostLayout(RecyclerView.ViewHolder holder,
                RecyclerView.ItemAnimator.ItemHolderInfo preInfo,
                RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        void processPersistent(RecyclerView.ViewHolder handle,
                RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

    }

    static class ViewInfo {

        /**
         * The flags are distinct bits (1, 2, 4, 8), so any mix can be held at once.
         */
        static final int FLAG_DISAPPEARED = 1;

        static final int FLAG_APPEARED = 2;

        static final int FLAG_PRE = 1 << 2;

        static final int FLAG_POST = 1 << 3;

        static final int FLAG_DISAPPEARED_AND_APPEARED = FLAG_DISAPPEARED | FLAG_APPEARED;

        /**
         * information was persisted in both layouts. Change animation
         */
        static final int FLAG_PRE_AND_POST = FLAG_PRE | FLAG_POST;

        /**
         * Appeared and has information in both pre and post layout.
         */
        static final int FLAG_APPEARED_IN_PRE_AND_POST =
                FLAG_APPEARED | FLAG_PRE | FLAG_POST;

        /**
         * The process that added the ViewHolder to this map will decide which bits to set
         * accordingly.
         */
        int flags;

        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;

        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

        /**
         * Private so that records are only made through obtain.
         */
        private ViewInfo() {
        }

        /**
         * Holds at most 20 idle records. SimplePool drops releases beyond that and throws if the
         * same record is released twice while pooled.
         */
        static Pools.Pool<ViewInfo> pool = new Pools.SimplePool<>(20);

        static ViewInfo obtain() {
            ViewInfo info = pool.acquire();
            return info == null ? new ViewInfo() : info;
        }

        static void recycle(ViewInfo info) {
            // References are cleared so that pooled records do not keep ItemHolderInfo objects
            // alive.
            info.flags = 0;
            info.preInfo = null;
            info.postInfo = null;
            pool.release(info);
        }

        /**
         * Acquires until the pool returns null, leaving it empty.
         */
        static void drainPool() {
            while (pool.acquire() != null) ;
        }
    }
}

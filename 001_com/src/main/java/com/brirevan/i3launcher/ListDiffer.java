/*
 * Computes the differences between an old and a new list, known only through an IndexedCallback
 * that gives sizes and compares items by position, and replays them as insertions, removals, moves
 * and changes. calculateDiff splits the problem by finding a middle run of matching items (a
 * Snake) inside a Range and pushing the ranges on either side, then sorts the snakes by position.
 * DiffResult reuses the two search arrays as per-item status tables and marks matched, changed and
 * moved items. dispatchUpdatesTo then walks the snakes from the end, so each notification's
 * positions are still valid when it is sent.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 计算两个列表之间的差异，并把更新分发给回调
 */

public class ListDiffer {

    /**
     * Orders snakes by old-list start, then by new-list start. Plain subtraction is enough because
     * both starts are non-negative indices.
     */
    private static final Comparator<Snake> POSITION_COMPARATOR = new Comparator<Snake>() {
        @Override
        public int compare(Snake object1, Snake object2) {
            return compareByPosition(object1, object2);
        }

        public int compareByPosition(Snake snake1, Snake snake2) {
            int diffX = snake1.startX - snake2.startX;
            return diffX == 0 ? snake1.startY - snake2.startY : diffX;
        }
    };

    private ListDiffer() {

    }

    public static ListDiffer.DiffResult calculateDiff(ListDiffer.IndexedCallback callback) {
        return calculateDiff(callback, true);
    }

    /**
     * Works through ranges with an explicit stack instead of recursion. Each range yields at most
     * one snake and up to two smaller ranges.
     */
    public static ListDiffer.DiffResult calculateDiff(ListDiffer.IndexedCallback callback, boolean calculateMove) {
        int oldSize = callback.getOldListSize();
        int newSize = callback.getNewListSize();
        List<ListDiffer.Snake> snakes = new ArrayList<>();
        List<ListDiffer.Range> stack = new ArrayList<>();
        stack.add(new ListDiffer.Range(0, oldSize, 0, newSize));
        // Diagonal k (x minus y) runs from -newSize to oldSize, and the arrays are indexed as max
        // + k. For 3 old and 5 new items, max is 2 + 3 + 5 = 10 and each array holds 20 slots.
        // That is also enough for either list when DiffResult later uses the arrays as status
        // tables.
        int max = Math.abs(oldSize - newSize) + oldSize + newSize;
        int[] forward = new int[max * 2];
        int[] backward = new int[max * 2];
        List<ListDiffer.Range> rangePool = new ArrayList<>();

        while (!stack.isEmpty()) {
            ListDiffer.Range range = stack.remove(stack.size() - 1);
            ListDiffer.Snake snake = findMiddleSnake(callback, range.oldListStart, range.oldListEnd, range.newListStart, range.newListEnd, forward, backward, max);
            if (snake != null) {
                // A snake of size zero still splits its range but is not kept.
                if (snake.size > 0) {
                    snakes.add(snake);
                }

                // The search works in range-relative coordinates, so the range starts are added
                // here to get whole-list positions. The object was already added to snakes, so the
                // stored snake is shifted as well.
                snake.startX += range.oldListStart;
                snake.startY += range.newListStart;
                ListDiffer.Range left;
                // Range objects from ranges that yielded no snake are recycled here, which cuts
                // allocations.
                if (rangePool.isEmpty()) {
                    left = new ListDiffer.Range();
                } else {
                    left = rangePool.remove(rangePool.size() - 1);
                }

                left.oldListStart = range.oldListStart;
                left.newListStart = range.newListStart;
                // For a forward-pass snake, the left range stops one item short of the snake's
                // start: on the old side when isReverse is set, on the new side otherwise. This
                // leaves out the single step recorded with the snake. A backward-pass snake ends
                // the left range exactly at its start.
                if (snake.isAddition) {
                    left.oldListEnd = snake.startX;
                    left.newListEnd = snake.startY;
                } else if (snake.isReverse) {
                    left.oldListEnd = snake.startX - 1;
                    left.newListEnd = snake.startY;
                } else {
                    left.oldListEnd = snake.startX;
                    left.newListEnd = snake.startY - 1;
                }

                stack.add(left);
                // Mirrors that on the right. A backward-pass snake skips one item after its end,
                // on the old side when isReverse is set and on the new side otherwise. A
                // forward-pass snake's right range starts right at its end.
                if (snake.isAddition) {
                    if (snake.isReverse) {
                        range.oldListStart = snake.startX + snake.size + 1;
                        range.newListStart = snake.startY + snake.size;
                    } else {
                        range.oldListStart = snake.startX + snake.size;
                        range.newListStart = snake.startY + snake.size + 1;
                    }
                } else {
                    range.oldListStart = snake.startX + snake.size;
                    range.newListStart = snake.startY + snake.size;
                }

                // The current Range object is reused as the right range. It is pushed last, so it
                // is processed next.
                stack.add(range);
            } else {
                // A range with an empty side holds only insertions or only removals. DiffResult
                // derives those from the gaps between snakes, so the object is only pooled.
                rangePool.add(range);
            }
        }

        // The stack finds snakes out of order, and DiffResult relies on them being sorted from the
        // start of both lists to the end.
        Collections.sort(snakes, POSITION_COMPARATOR);
        return new ListDiffer.DiffResult(callback, snakes, forward, backward, calculateMove);
    }

    /**
     * Searches one range for the snake where a forward walk from its start meets a backward walk
     * from its end. forward[kOffset + k] holds the furthest old index reached on diagonal k, and
     * backward[kOffset + k] the smallest old index reached from the end. On every diagonal, y = x
     * - k in range coordinates.
     */
    private static ListDiffer.Snake findMiddleSnake(ListDiffer.IndexedCallback callback, int oldListStart, int oldListEnd, int newListStart, int newListEnd, int[] forward, int[] backward, int kOffset) {
        int oldSize = oldListEnd - oldListStart;
        int newSize = newListEnd - newListStart;
        if (oldSize < 1 || newSize < 1) {
            return null;
        } else {
            int delta = oldSize - newSize;
            // Half the total length, rounded up, bounds the number of rounds: 3 old and 4 new
            // items give dLimit 4.
            int dLimit = (oldSize + newSize + 1) / 2;
            // Only the slots these rounds can touch are reset. Forward walks start at x = 0, and
            // backward walks start at x = oldSize on diagonals shifted by delta.
            Arrays.fill(forward, kOffset - dLimit - 1, kOffset + dLimit + 1, 0);
            Arrays.fill(backward, kOffset - dLimit - 1 + delta, kOffset + dLimit + 1 + delta, oldSize);
            // When delta is odd the walks first meet while extending forward, and when it is even
            // while extending backward. Overlap is therefore tested in only one of the two passes.
            boolean checkInFwd = delta % 2 != 0;

            for (int d = 0; d <= dLimit; ++d) {
                int k;
                int x;
                boolean removal;
                // Only diagonals with the same parity as d can be reached with d edits, hence the
                // step of 2.
                for (k = -d; k <= d; k += 2) {
                    // At the lower edge the path can only come from diagonal k + 1 by taking a new
                    // item, so x is unchanged. At the upper edge it can only come from k - 1 by
                    // dropping an old item (x + 1). In between, whichever neighbour reaches
                    // further wins, and removal records which kind of step was taken.
                    if (k == -d) {
                        x = forward[kOffset + k + 1];
                        removal = false;
                    } else if (k == d) {
                        x = forward[kOffset + k - 1] + 1;
                        removal = true;
                    } else if (forward[kOffset + k - 1] < forward[kOffset + k + 1]) {
                        x = forward[kOffset + k + 1];
                        removal = false;
                    } else {
                        x = forward[kOffset + k - 1] + 1;
                        removal = true;
                    }

                    int y = x - k;

                    // Slides along the diagonal while the items match. This is the only place the
                    // forward pass calls areItemsTheSame.
                    while (x < oldSize && y < newSize && callback.areItemsTheSame(oldListStart + x, newListStart + y)) {
                        ++x;
                        ++y;
                    }

                    forward[kOffset + k] = x;
                    // The forward path on this diagonal has reached or passed the backward path,
                    // and the overlap from backward x to forward x becomes the snake. For example,
                    // backward 2 and forward 5 give a snake that starts at old index 2 with size
                    // 3.
                    if (checkInFwd && k >= delta - d + 1 && k <= delta + d - 1 && forward[kOffset + k] >= backward[kOffset + k]) {
                        ListDiffer.Snake snake = new ListDiffer.Snake();
                        snake.startX = backward[kOffset + k];
                        snake.startY = snake.startX - k;
                        snake.size = forward[kOffset + k] - backward[kOffset + k];
                        snake.isReverse = removal;
                        snake.isAddition = false;
                        return snake;
                    }
                }

                for (k = -d; k <= d; k += 2) {
                    // backwardK is the real diagonal (x - y). The backward walks are centred on
                    // delta, the diagonal through the range's end point.
                    int backwardK = k + delta;
                    // Mirrored edge rules: at the top edge the path comes from backwardK - 1
                    // keeping x, and at the bottom edge from backwardK + 1 stepping one old item
                    // back.
                    if (backwardK == d + delta) {
                        x = backward[kOffset + backwardK - 1];
                        removal = false;
                    } else if (backwardK == -d + delta) {
                        x = backward[kOffset + backwardK + 1] - 1;
                        removal = true;
                    } else if (backward[kOffset + backwardK - 1] < backward[kOffset + backwardK + 1]) {
                        x = backward[kOffset + backwardK - 1];
                        removal = false;
                    } else {
                        x = backward[kOffset + backwardK + 1] - 1;
                        removal = true;
                    }

                    // Slides backwards while the items just before (x, y) match.
                    for (int y = x - backwardK; x > 0 && y > 0 && callback.areItemsTheSame(oldListStart + x - 1, newListStart + y - 1); --y) {
                        --x;
                    }

                    backward[kOffset + backwardK] = x;
                    // The same overlap test from the backward side. Snakes found here are flagged
                    // isAddition, so calculateDiff splits around them differently.
                    if (!checkInFwd && backwardK >= -d && backwardK <= d && forward[kOffset + backwardK] >= backward[kOffset + backwardK]) {
                        ListDiffer.Snake snake = new ListDiffer.Snake();
                        snake.startX = backward[kOffset + backwardK];
                        snake.startY = snake.startX - backwardK;
                        snake.size = forward[kOffset + backwardK] - backward[kOffset + backwardK];
                        snake.isReverse = removal;
                        snake.isAddition = true;
                        return snake;
                    }
                }
            }

            // Reached only if no overlap appeared within dLimit rounds, which the message ties to
            // the lists changing during the calculation.
            throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
        }
    }

    /**
     * Item-level form of the comparisons, taking the items themselves instead of their positions.
     * getChangePayload returns null by default.
     */
    public abstract static class Callback2<T> {
        public Callback2() {
        }

        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }

    /**
     * The only input calculateDiff needs: both sizes and comparisons by position. areItemsTheSame
     * decides identity and drives both the snake search and move detection. areContentsTheSame
     * decides whether a matched or moved item also counts as changed. getChangePayload supplies
     * the data for change notifications and returns null by default.
     */
    public abstract static class IndexedCallback {
        public IndexedCallback() {
        }

        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    /**
     * A moved item whose partner has not been dispatched yet. pos is its index in its own list,
     * and currentPos is its present position in the list being updated, shifted as later
     * insertions and removals are sent. isAddition is true when dispatchRemovals created the entry
     * and false when dispatchAdditions did.
     */
    static class PostponedUpdate {
        int pos;
        int currentPos;
        boolean isAddition;

        public PostponedUpdate(int pos, int currentPos, boolean isAddition) {
            this.pos = pos;
            this.currentPos = currentPos;
            this.isAddition = isAddition;
        }
    }

    /**
     * Holds the sorted snakes and one status word for each old item and each new item. A status
     * keeps a flag in its low five bits and the partner's index above them. For example, new index
     * 3 with flag 2 is stored as 3 << 5 | 2 = 98, and 98 & 31 gives 2 back while 98 >> 5 gives 3.
     */
    public static class DiffResult {
        private static final int FLAG_NOT_CHANGED = 1;
        private static final int FLAG_CHANGED = 2;
        private static final int FLAG_MOVED_NOT_CHANGED = 4;
        private static final int FLAG_MOVED_CHANGED = 8;
        /**
         * Marks the side of a move pair that dispatch only postpones; its partner carries 4 or 8.
         */
        private static final int FLAG_IGNORE = 16;
        private static final int FLAG_OFFSET = 5;
        private static final int FLAG_MASK = 31;
        private final List<ListDiffer.Snake> snakes;
        private final int[] oldItemStatuses;
        private final int[] newItemStatuses;
        private final ListDiffer.IndexedCallback callback;
        private final int oldListSize;
        private final int newListSize;
        private final boolean detectMoves;

        /**
         * The arrays are the search arrays from calculateDiff, cleared here so that zero means "no
         * status yet". oldItemStatuses is indexed by old position and newItemStatuses by new
         * position.
         */
        DiffResult(ListDiffer.IndexedCallback callback, List<ListDiffer.Snake> snakes, int[] oldItemStatuses, int[] newItemStatuses, boolean detectMoves) {
            this.snakes = snakes;
            this.oldItemStatuses = oldItemStatuses;
            this.newItemStatuses = newItemStatuses;
            Arrays.fill(this.oldItemStatuses, 0);
            Arrays.fill(this.newItemStatuses, 0);
            this.callback = callback;
            this.oldListSize = callback.getOldListSize();
            this.newListSize = callback.getNewListSize();
            this.detectMoves = detectMoves;
            this.addRootSnake();
            this.computeStatuses();
        }

        /**
         * Ensures a snake at (0, 0), so items before the first real match lie in a gap after some
         * snake and get visited by computeStatuses and dispatchUpdatesTo. The root snake has size
         * 0 and matches nothing.
         */
        private void addRootSnake() {
            ListDiffer.Snake firstSnake = this.snakes.isEmpty() ? null : this.snakes.get(0);
            if (firstSnake == null || firstSnake.startX != 0 || firstSnake.startY != 0) {
                ListDiffer.Snake root = new ListDiffer.Snake();
                root.startX = 0;
                root.startY = 0;
                root.isReverse = false;
                root.size = 0;
                root.isAddition = false;
                this.snakes.add(0, root);
            }

        }

        /**
         * Walks the snakes from last to first. Between the end of each snake and the previous
         * position (x, y) lies a gap of unmatched old items below x and new items below y.
         */
        private void computeStatuses() {
            int x = this.oldListSize;
            int y = this.newListSize;

            for (int i = this.snakes.size() - 1; i >= 0; --i) {
                ListDiffer.Snake snake = this.snakes.get(i);
                int endX = snake.startX + snake.size;
                int endY = snake.startY + snake.size;
                // Only with move detection are gap items searched for a partner elsewhere. Without
                // it they keep status 0 and are dispatched as plain removals and insertions.
                if (this.detectMoves) {
                    while (x > endX) {
                        this.checkAddition(x, y, i);
                        --x;
                    }

                    while (y > endY) {
                        this.checkRemoval(x, y, i);
                        --y;
                    }
                }

                // Each matched pair gets the other's index, plus flag 1 when areContentsTheSame
                // holds and 2 otherwise.
                for (int j = 0; j < snake.size; ++j) {
                    int oldItemPos = snake.startX + j;
                    int newItemPos = snake.startY + j;
                    int changeFlag = this.callback.areContentsTheSame(oldItemPos, newItemPos) ? 1 : 2;
                    this.oldItemStatuses[oldItemPos] = newItemPos << 5 | changeFlag;
                    this.newItemStatuses[newItemPos] = oldItemPos << 5 | changeFlag;
                }

                x = snake.startX;
                y = snake.startY;
            }

        }

        /**
         * checkAddition looks at old item x - 1, and checkRemoval at new item y - 1. Each searches
         * only if the item has no status yet, because an earlier search may already have paired
         * it.
         */
        private void checkAddition(int x, int y, int snakeIndex) {
            if (this.oldItemStatuses[x - 1] == 0) {
                this.findMatchingItem(x, y, snakeIndex, false);
            }

        }

        private void checkRemoval(int x, int y, int snakeIndex) {
            if (this.newItemStatuses[y - 1] == 0) {
                this.findMatchingItem(x, y, snakeIndex, true);
            }

        }

        /**
         * Looks for the partner of one unmatched item in the gaps of this snake and earlier ones,
         * that is only at lower positions in the other list. The searching item gets flag 16. The
         * partner found gets 8 when the contents are the same and 4 when they differ, and each
         * stores the other's index. Returns true on a match.
         */
        private boolean findMatchingItem(int x, int y, int snakeIndex, boolean removal) {
            int myItemPos;
            int curX;
            int curY;
            if (removal) {
                myItemPos = y - 1;
                curX = x;
                curY = y - 1;
            } else {
                myItemPos = x - 1;
                curX = x - 1;
                curY = y;
            }

            for (int i = snakeIndex; i >= 0; --i) {
                ListDiffer.Snake snake = this.snakes.get(i);
                int endX = snake.startX + snake.size;
                int endY = snake.startY + snake.size;
                int theirPos;
                int changeFlag;
                if (removal) {
                    // Scans the other list's gap from just below the current bound down to this
                    // snake's end, then moves the bound to the previous snake.
                    for (theirPos = curX - 1; theirPos >= endX; --theirPos) {
                        if (this.callback.areItemsTheSame(theirPos, myItemPos)) {
                            changeFlag = this.callback.areContentsTheSame(theirPos, myItemPos) ? 8 : 4;
                            this.newItemStatuses[myItemPos] = theirPos << 5 | 16;
                            this.oldItemStatuses[theirPos] = myItemPos << 5 | changeFlag;
                            return true;
                        }
                    }
                } else {
                    for (theirPos = curY - 1; theirPos >= endY; --theirPos) {
                        if (this.callback.areItemsTheSame(myItemPos, theirPos)) {
                            changeFlag = this.callback.areContentsTheSame(myItemPos, theirPos) ? 8 : 4;
                            this.oldItemStatuses[myItemPos] = theirPos << 5 | 16;
                            this.newItemStatuses[theirPos] = myItemPos << 5 | changeFlag;
                            return true;
                        }
                    }
                }

                curX = snake.startX;
                curY = snake.startY;
            }

            return false;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            this.dispatchUpdatesTo(new AdapterCallback(adapter));
        }

        /**
         * Sends every update to the listener, wrapped in a BatchingListUpdateCallback unless it
         * already is one. Snakes are visited from last to first, so removals and insertions at
         * higher positions go out before lower ones and never shift positions still to come.
         */
        public void dispatchUpdatesTo(ValueListener updateCallback) {
            Object batchingCallback;
            if (updateCallback instanceof BatchingListUpdateCallback) {
                batchingCallback = (BatchingListUpdateCallback) updateCallback;
            } else {
                batchingCallback = new BatchingListUpdateCallback(updateCallback);
            }

            List<ListDiffer.PostponedUpdate> postponedUpdates = new ArrayList<>();
            int posX = this.oldListSize;
            int posY = this.newListSize;

            int j;
            for (j = this.snakes.size() - 1; j >= 0; --j) {
                ListDiffer.Snake snake = this.snakes.get(j);
                int snakeSize = snake.size;
                int endX = snake.startX + snakeSize;
                int endY = snake.startY + snakeSize;
                if (endX < posX) {
                    // Removes the old items between this snake's end and the previous position,
                    // starting at endX.
                    this.dispatchRemovals(postponedUpdates, (ValueListener) batchingCallback, endX, posX - endX, endX);
                }

                if (endY < posY) {
                    // Inserts the new items of the gap at endX. Everything before endX is still in
                    // old order, and the removals just sent have cleared the old gap.
                    this.dispatchAdditions(postponedUpdates, (ValueListener) batchingCallback, endX, posY - endY, endY);
                }

                // Snake items with status 2 (contents differ) get a change notification with the
                // callback's payload. Their old position is still current, because nothing before
                // it has been modified yet.
                for (int k = snakeSize - 1; k >= 0; --k) {
                    if ((this.oldItemStatuses[snake.startX + k] & 31) == 2) {
                        ((ValueListener) batchingCallback).onStateChangedWithData(snake.startX + k, 1, this.callback.getChangePayload(snake.startX + k, snake.startY + k));
                    }
                }

                posX = snake.startX;
                posY = snake.startY;
            }

            ((BatchingListUpdateCallback) batchingCallback).dispatchLastEvent();
        }

        /**
         * Searches from the newest entry for a postponed update with index pos whose isAddition
         * equals the removal argument. On a match it removes that entry and shifts the currentPos
         * of every later entry by +1 when removal is true, or -1 otherwise. Returns null when
         * nothing matches.
         */
        private static ListDiffer.PostponedUpdate removePostponedUpdate(List<ListDiffer.PostponedUpdate> updates, int pos, boolean removal) {
            int i = updates.size() - 1;

            while (true) {
                while (i >= 0) {
                    ListDiffer.PostponedUpdate update = updates.get(i);
                    if (update.pos == pos && update.isAddition == removal) {
                        updates.remove(i);

                        for (int j = i; j < updates.size(); ++j) {
                            ListDiffer.PostponedUpdate following = updates.get(j);
                            following.currentPos += removal ? 1 : -1;
                        }

                        return update;
                    }

                    --i;
                }

                return null;
            }
        }

        /**
         * Without move detection the whole gap is a single insertion call. With it, new items are
         * handled from last to first, each according to its flag.
         */
        private void dispatchAdditions(List<ListDiffer.PostponedUpdate> postponedUpdates, ValueListener updateCallback, int start, int count, int globalIndex) {
            if (!this.detectMoves) {
                updateCallback.onStateChanged(start, count);
            } else {
                for (int i = count - 1; i >= 0; --i) {
                    int status = this.newItemStatuses[globalIndex + i] & 31;
                    switch (status) {
                        // Flag 0 is a true insertion at start, so every postponed entry now sits
                        // one position further.
                        case 0:
                            updateCallback.onStateChanged(start, 1);

                            for (Object postponedUpdate : postponedUpdates) {
                                ListDiffer.PostponedUpdate update = (ListDiffer.PostponedUpdate) postponedUpdate;
                                ++update.currentPos;
                            }
                            break;
                        // The old partner was met earlier in this backward walk and postponed. It
                        // is moved from that recorded position to start, and when flag 4 marks
                        // differing contents a change is sent at start as well.
                        case 4:
                        case 8:
                            int pos = this.newItemStatuses[globalIndex + i] >> 5;
                            ListDiffer.PostponedUpdate update2 = removePostponedUpdate(postponedUpdates, pos, true);
                            updateCallback.onIndexChanged(update2.currentPos, start);
                            if (status == 4) {
                                updateCallback.onStateChangedWithData(start, 1, this.callback.getChangePayload(pos, globalIndex + i));
                            }
                            break;
                        // Flag 16 means the partner is an old item at a lower position, not yet
                        // reached, so this insertion point is remembered for it.
                        case 16:
                            postponedUpdates.add(new ListDiffer.PostponedUpdate(globalIndex + i, start, false));
                            break;
                        default:
                            throw new IllegalStateException("unknown flag for pos " + (globalIndex + i) + " " + Long.toBinaryString((long) status));
                    }
                }
            }

        }

        /**
         * Removal counterpart: without move detection, one call removes the whole gap.
         */
        private void dispatchRemovals(List<ListDiffer.PostponedUpdate> postponedUpdates, ValueListener updateCallback, int start, int count, int globalIndex) {
            if (!this.detectMoves) {
                updateCallback.onCountChanged(start, count);
            } else {
                for (int i = count - 1; i >= 0; --i) {
                    int status = this.oldItemStatuses[globalIndex + i] & 31;
                    switch (status) {
                        // Flag 0 removes just this old item, and every postponed position is
                        // lowered by one.
                        case 0:
                            updateCallback.onCountChanged(start + i, 1);

                            for (Object postponedUpdate : postponedUpdates) {
                                ListDiffer.PostponedUpdate update = (ListDiffer.PostponedUpdate) postponedUpdate;
                                --update.currentPos;
                            }
                            break;
                        // The new partner was postponed earlier. The target is one less than its
                        // recorded position, because the item leaves from below it.
                        case 4:
                        case 8:
                            int pos = this.oldItemStatuses[globalIndex + i] >> 5;
                            ListDiffer.PostponedUpdate update2 = removePostponedUpdate(postponedUpdates, pos, false);
                            updateCallback.onIndexChanged(start + i, update2.currentPos - 1);
                            if (status == 4) {
                                updateCallback.onStateChangedWithData(update2.currentPos - 1, 1, this.callback.getChangePayload(globalIndex + i, pos));
                            }
                            break;
                        // Flag 16 means the new partner lies at a lower position, so the removal
                        // is postponed at this item's current position, start + i.
                        case 16:
                            postponedUpdates.add(new ListDiffer.PostponedUpdate(globalIndex + i, start + i, true));
                            break;
                        default:
                            throw new IllegalStateException("unknown flag for pos " + (globalIndex + i) + " " + Long.toBinaryString((long) status));
                    }
                }
            }

        }

        List<ListDiffer.Snake> getSnakes() {
            return this.snakes;
        }
    }

    /**
     * Half-open window [start, end) of old and new positions still to be diffed.
     */
    static class Range {
        int oldListStart;
        int oldListEnd;
        int newListStart;
        int newListEnd;

        public Range() {
        }

        public Range(int oldListStart, int oldListEnd, int newListStart, int newListEnd) {
            this.oldListStart = oldListStart;
            this.oldListEnd = oldListEnd;
            this.newListStart = newListStart;
            this.newListEnd = newListEnd;
        }
    }

    /**
     * A run of size consecutive matching items starting at old index startX and new index startY.
     * isAddition marks snakes found by the backward pass, and isReverse records whether the extra
     * step next to the snake was a removal. calculateDiff uses both to place the neighbouring
     * ranges.
     */
    static class Snake {
        int startX;
        int startY;
        int size;
        boolean isReverse;
        boolean isAddition;

        Snake() {
        }
    }

}

/*
 * Keeps a list for a RecyclerView adapter. When a new list is submitted, it computes the
 * difference between the old and new lists on the config's background executor, then applies the
 * result on the callback executor. A version counter shared between submitList and the posted
 * tasks lets only the latest submission take effect. Clearing to null, or giving a first list to a
 * differ that holds none, skips the diff and notifies the callback at once. getCurrentList returns
 * a read-only view that changes only when a result is latched.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class AsyncListDiffer<T> {

    private final ValueListener listUpdateCallback;

    private final AsyncTaskConfig<T> config;

    /**
     * Raised on each submitList call that gets past the same-list check. A finished diff whose
     * captured generation no longer matches this value is discarded.
     */
    private int version;

    private List<T> list;

    /**
     * Read-only view over list. It stays an empty list while list is null, so getCurrentList never
     * returns null.
     */
    private List<T> readOnlyList = Collections.emptyList();


    public AsyncListDiffer(RecyclerView.Adapter adapter, ListDiffer.Callback2<T> diffCallback) {
        this.listUpdateCallback = new AdapterCallback(adapter);
        this.config = new AsyncTaskConfig.AsyncTaskConfigBuilder<>(diffCallback).build();
    }

    public AsyncListDiffer(ValueListener listUpdateCallback, AsyncTaskConfig<T> config) {
        this.listUpdateCallback = listUpdateCallback;
        this.config = config;
    }

    /**
     * @return 当前活动列表 如果 submit 已提交 则 当diff 计算 完成时 改列表将 更新
     * 不可变 所以线程安全
     */
    public List<T> getCurrentList() {
        return this.readOnlyList;
    }


    /**
     * 设置数据源
     */
    public void submitList(List<T> newList) {
        final List<T> oldList = this.list;
        // Reference equality only: resubmitting the same list object, even after changing its
        // contents, does nothing.
        if (newList == oldList) {

            return;
        }
        final int runGeneration = ++this.version;
        if (newList == null) {
            int countRemoved = oldList.size();
            this.list = null;
            this.readOnlyList = Collections.emptyList();
            this.listUpdateCallback.onCountChanged(0, countRemoved);
            return;
        }

        // First list after none: the whole range from 0 to newList.size() is reported at once,
        // without computing a diff.
        if (oldList == null) {
            this.list = newList;
            this.readOnlyList = Collections.unmodifiableList(newList);
            this.listUpdateCallback.onStateChanged(0, newList.size());
            return;
        }

        this.config.getBackgroundExecutor().execute(new Runnable() {

            @Override
            public void run() {
                final ListDiffer.DiffResult diffResult = ListDiffer.calculateDiff(new ListDiffer.IndexedCallback() {

                    @Override
                    public int getOldListSize() {
                        return oldList.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newList.size();
                    }


                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return AsyncListDiffer.this.config.getTaskCallback().areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
                    }


                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        return AsyncListDiffer.this.config.getTaskCallback().areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
                    }


                    @Override
                    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                        return AsyncListDiffer.this.config.getTaskCallback().getChangePayload(oldList.get(oldItemPosition), newList.get(newItemPosition));
                    }
                });

                AsyncListDiffer.this.config.getCallbackExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Example: submit A (generation 1), then submit B (generation 2) before
                        // A's diff finishes. A's result then sees version 2 and is dropped.
                        if (AsyncListDiffer.this.version == runGeneration) {
                            AsyncListDiffer.this.latchList(newList, diffResult);
                        }
                    }
                });
            }
        });
    }


    private void latchList(List<T> newList, ListDiffer.DiffResult diffResult) {
        this.list = newList;
        this.readOnlyList = Collections.unmodifiableList(newList);
        diffResult.dispatchUpdatesTo(this.listUpdateCallback);
    }
}

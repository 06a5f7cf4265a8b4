/*
 * Forwards each change event of a SortedItemList.ItemCallback straight to a RecyclerView.Adapter
 * as the matching notify call, so the list's bookkeeping drives the adapter's item updates and
 * animations. Being abstract, it leaves the callback's remaining methods to subclasses.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

/**
 * 描述： 监听adapter刷新操作过程
 */
public abstract class AdapterUpdateCallback<T2> extends SortedItemList.ItemCallback<T2> {
    /**
     * The adapter to dispatch changes to
     */
    final RecyclerView.Adapter adapter;

    public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onStateChanged(int position, int count) {
        // State changes are reported to the adapter as inserted ranges, and count changes as
        // removed ranges.
        adapter.notifyItemRangeInserted(position, count);
    }
    @Override
    public void onCountChanged(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }
    @Override
    public void onIndexChanged(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void onChanged(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }
    @Override
    public void onStateChangedWithData(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}

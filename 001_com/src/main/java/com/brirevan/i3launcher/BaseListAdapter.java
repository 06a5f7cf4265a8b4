/*
 * Backs a RecyclerView adapter with an AsyncListDiffer built around a callback on this adapter, so
 * callers hand over whole lists through setItems instead of notifying changes themselves; item
 * lookup and item count both read the differ's current list.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 封装了AsyncListDiffer的Adapter,使得data变更之后不用调notifyDataSetChanged就可以更新局部UI
 *
 * @param <T>  data类型
 * @param <VH> ViewHolder
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final AsyncListDiffer<T> differ;

    protected BaseListAdapter(ListDiffer.Callback2<T> itemCallback) {
        differ = new AsyncListDiffer<>(new AdapterCallback(this),
                new AsyncTaskConfig.AsyncTaskConfigBuilder<>(itemCallback).build());
    }

    protected BaseListAdapter(AsyncTaskConfig<T> config) {
        differ = new AsyncListDiffer<>(new AdapterCallback(this), config);
    }

    public void setItems(List<T> items) {
        differ.submitList(items);
    }

    protected T getItem(int position) {
        // Position is resolved against the same current list that getItemCount measures, so it
        // must lie between zero and that count minus one.
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

}

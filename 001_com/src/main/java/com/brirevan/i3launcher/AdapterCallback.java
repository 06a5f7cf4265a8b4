package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

/**
 * 把列表差异的插入、删除、移动、变化转给RecyclerView.Adapter的notify方法
 */
public final class AdapterCallback implements ValueListener {

    private final RecyclerView.Adapter adapter;

    public AdapterCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 插入：从position起count项
     */
    @Override
    public void onStateChanged(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    /**
     * 变化：从position起count项，payload为局部刷新数据
     */
    @Override
    public void onStateChangedWithData(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    /**
     * 删除：从position起count项
     */
    @Override
    public void onCountChanged(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    /**
     * 移动：从fromPosition移到toPosition
     */
    @Override
    public void onIndexChanged(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}

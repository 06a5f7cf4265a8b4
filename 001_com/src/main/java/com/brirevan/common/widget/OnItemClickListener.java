package com.brirevan.common.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position);
}

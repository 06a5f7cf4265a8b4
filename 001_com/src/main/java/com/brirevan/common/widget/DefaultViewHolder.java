package com.brirevan.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 不需要额外绑定内容的 ViewHolder（如标题行）
 */
public class DefaultViewHolder extends RecyclerView.ViewHolder {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }
}

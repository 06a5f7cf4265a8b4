/*
 * Holds the title row of the add-page list. Code here sets only the text color of its title view,
 * never its text.
 */
package com.brirevan.i3launcher;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 标题Item布局
 */
public class PageTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public PageTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_page_custom_title);
    }

    void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }
}

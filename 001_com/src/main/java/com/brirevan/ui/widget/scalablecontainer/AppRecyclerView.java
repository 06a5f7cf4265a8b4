package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 应用列表用的 RecyclerView，可关闭滑到边缘时的拖拽效果
 */
public class AppRecyclerView extends RecyclerView {

    public AppRecyclerView(Context context) {
        this(context, null);
    }

    public AppRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true 时滑到边缘不再有拖拽效果
     */
    public void setForbidEdgeDrag(boolean forbid) {
        setOverScrollMode(forbid ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }
}

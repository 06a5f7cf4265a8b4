/*
 * Gives every item of a RecyclerView, the last one included, the same bottom gap in pixels set in
 * the constructor; the other sides of outRect are left as they arrive.
 */
package com.brirevan.i3launcher;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description  : 分割线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace;

    public SpaceItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
    }
}

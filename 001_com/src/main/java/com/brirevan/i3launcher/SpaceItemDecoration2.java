/*
 * Spaces RecyclerView items vertically by adding the given spacing above every item except adapter
 * position 0. For example, with spacing 8, item 0 gets top 0 and item 1 gets top 8.
 */
package com.brirevan.i3launcher;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的item间间隔设置
 *
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private int spacing;
    public SpaceItemDecoration2(int spacing ) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if ( parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
        // The left offset is a fixed 13 pixels for every item, independent of spacing.
        outRect.left = 13;
    }
}

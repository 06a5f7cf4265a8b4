/*
 * Adds the drag-and-drop operations a main grid adapter needs: tests for dropping, merging,
 * stacking and swapping two positions, handlers for swap, merge and drop, the animation parameters
 * of a drop, and the items carried by a drag. Sub ties it to a dialog adapter type through
 * getSubPosition.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public interface MainAdapterListener<Sub extends DialogAdapterListener> extends ItemTouchCallback {

    boolean canDrop(RecyclerView recyclerView, int position, int targetPosition);

    boolean canMergeItems(int position, int targetPosition);

    boolean canStackItems(int position, int targetPosition);

    boolean canSwapItems(int position, int targetPosition);

    int getSubPosition(int position, Sub subAdapter);

    void onSwapFinished(int position, int targetPosition);

    void onItemSwap(RecyclerView recyclerView, int position, int targetPosition);

    void onItemMerge(RecyclerView recyclerView, int position, int targetPosition);

    AnimParams getDropEffect(RecyclerView recyclerView, int position, int targetPosition);

    /**
     * BaseMainAdapter passes dropType through unchanged to its onItemDroppedAt hook.
     */
    void onItemDropped(RecyclerView recyclerView, int position, int targetPosition,int dropType);

    List getDragItems(int position, View view);

    boolean isDragEnabled(int position, View view);
}

/*
 * Base RecyclerView adapter for the list shown in a dialog. It keeps a single selected position
 * and turns touch callbacks, given as adapter positions, into calls on typed view holders.
 * onItemClick, onItemLongClick and onItemPressed look up the holder in the given RecyclerView and
 * pass it to overridable hooks, which do nothing by default. setSelectedPosition redraws the
 * affected rows when asked. Subclasses supply query matching and item titles, while the defaults
 * here allow every move and mark every item enabled and selectable.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.VelocityTracker;
import android.view.View;

import java.util.List;

/**
 * @param <VH> RecyclerView.ViewHolder
 */
public abstract class BaseDialogAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements DialogAdapterListener {

    private static final int defaultFlag = 1;
    /**
     * Holds the one selected adapter position, or NO_POSITION (-1) when nothing is selected; it
     * starts with no selection.
     */
    private int selectedPosition = ItemTouchCallback.NO_POSITION;

    @Override
    public void setSelectedPosition(int position, boolean isNeedNotify) {
        // Positions from -1 up to getItemCount() - 1 are accepted, and -1 is how a selection is
        // cleared. Anything else is ignored and leaves the current selection unchanged.
        if (position >= getItemCount() ||position < -1) {
            return;
        }

        // Clearing an existing selection redraws every row. Every other change notifies the
        // previously selected row and the newly selected row.
        if (position == -1 && selectedPosition != -1) {
            // 取消选中时刷新全部项目
            selectedPosition = position;
            if (isNeedNotify) {
                notifyDataSetChanged();
            }
        } else {
            // Example: with row 2 selected, selecting row 5 notifies rows 2 and 5; selecting row 5
            // again notifies only row 5, because the old and new rows match.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (isNeedNotify) {
                if (oldPosition != -1 && oldPosition != position) {
                    notifyItemChanged(oldPosition);
                }
                notifyItemChanged(selectedPosition);
            }
        }

    }

    @Override
    public void onItemUpdated(int position, List payloads) {
        // An update is handled by passing the position to onItemDeleted; the payloads are not
        // used.
        onItemDeleted(position);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        // The holder is null when the position has no laid-out view in the given RecyclerView, and
        // then the click is dropped without calling the hook.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null){
            return;
        }
        // The holder is cast to VH without a check, so this relies on the given RecyclerView
        // holding this adapter's holders.
        onViewClicked((VH) holder,position);
    }

    @Override
    public void onItemLongClick(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null){
            return;
        }
        onViewLongPressed((VH) holder,position);
    }

    @Override
    public void onItemPressed(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null){
            return;
        }
        onViewPressed((VH) holder,position);
    }

    /**
     * Empty hooks that subclasses override to react to a press, long press or click on a holder
     * that has already been found.
     */
    public void onViewPressed(VH holder, int position) {

    }

    public void onViewLongPressed(VH holder, int position) {

    }

    public void onViewClicked(VH holder, int position) {

    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int calculateDropTarget(View dragView, View targetView, int left, int top, VelocityTracker velocityTracker, int fromPosition, int toPosition) {
        // With no velocity tracker the result is 0; in every other case the method returns 1.
        if (velocityTracker == null) {
            return 0;
        }
        // Centers are the dragged view's current left/top plus half its size, and the target's
        // layout left/top plus half its size.
        int centerX = left + (dragView.getWidth() / 2);
        int targetCenterX = targetView.getLeft() + (targetView.getWidth() / 2);
        int centerY = top + (dragView.getHeight() / 2);
        int targetCenterY = targetView.getTop() + (targetView.getHeight() / 2);
        // 中心距离
        int distance = distanceBetween(centerX, centerY, targetCenterX, targetCenterY);
        if (distance < targetView.getWidth() / 2){
        }
        return 1;
    }

    private int distanceBetween(int x1, int y1, int x2, int y2) {
        // Euclidean distance, truncated to int; for example, offsets of 3 and 4 give 5.
        return (int) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    public abstract boolean matchesItem(String query, int index);

    @Override
    public abstract String getItemTitle(int position);

    @Override
    public void onItemAttached(int position, View view) {}

    @Override
    public float getScaleFactor(Context context) {
        // Returns how many pixels 1 dp covers on this device.
        return DensityUtils.dpToPx(context, 1.0F);
    }

    @Override
    public boolean isViewSelectable(int position, View view) {
        return true;
    }

    @Override
    public void onItemViewAttached(RecyclerView recyclerView, int position, View view) {
        // Forwards to onItemAttached without the RecyclerView, so subclasses only need to override
        // the two-argument form.
        onItemAttached(position, view);
    }

    @Override
    public boolean isItemEnabled(int position) {
        return true;
    }

    @Override
    public boolean canMoveTo(int position, int targetPosition) {
        return true;
    }

    @Override
    public void onSwapFinished(int position, int targetPosition) {

    }

}

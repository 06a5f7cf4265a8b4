/*
 * Base RecyclerView adapter for the main grid. It keeps a single selected position and adapts
 * drag-and-drop callbacks, given as adapter positions, to typed view holders. Each callback that
 * works on two positions first looks up both holders in the given RecyclerView and calls the
 * matching abstract hook only when both are laid out. calculateDropTarget combines the
 * canStackItems and canMergeItems answers with the distance between view centers to choose a
 * result code of 0, 1 or 2. Dragging is off unless a subclass enables it through isDragEnabled,
 * and getDragItems hands out one shared list.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <VH> RecyclerView.ViewHolder
 */
public abstract class BaseMainAdapter<VH extends RecyclerView.ViewHolder, Sub extends DialogAdapterListener>
        extends RecyclerView.Adapter<VH> implements MainAdapterListener<Sub> {

    private static final String logTag = "BaseMainAdapter";
    private static final int defaultFlag = 1;
    /**
     * Selected adapter position, or NO_POSITION (-1) when nothing is selected.
     */
    private int selectedPosition = NO_POSITION;
    /**
     * The single list instance handed out by getDragItems. The same object is returned on every
     * call, so changes made through it are kept between drags.
     */
    private List dragItems = new ArrayList();

    @Override
    public void setSelectedPosition(int position, boolean isNeedNotify) {
        // Only -1 through getItemCount() - 1 are accepted; other values leave the selection as it
        // is.
        if (position >= getItemCount() || position < -1) {
            return;
        }
        // The else branch runs only when an existing selection is cleared, and it redraws just the
        // row that was selected rather than the whole list. Example: with row 3 selected,
        // setSelectedPosition(7, true) notifies rows 3 and 7, and setSelectedPosition(-1, true)
        // then notifies only row 7.
        if (position != -1 || selectedPosition == -1) {
            int preSelectedPosition = selectedPosition;
            selectedPosition = position;
            if (isNeedNotify){
                if (preSelectedPosition != -1 && preSelectedPosition != position) {
                    notifyItemChanged(preSelectedPosition);
                }
                notifyItemChanged(selectedPosition);
            }
        } else {
            int preSelectedPosition = selectedPosition;
            selectedPosition = position;
            if (isNeedNotify){
                notifyItemChanged(preSelectedPosition);
            }
        }
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        // The holder is null when the position has no laid-out view, and then no hook is called.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null){
            return;
        }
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

    @Override
    public boolean canDrop(RecyclerView recyclerView, int position, int targetPosition) {
        // Both holders must be laid out in the given RecyclerView; if either is missing, the drop
        // is refused without asking the subclass.
        RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        RecyclerView.ViewHolder targetHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition);
        if (currentHolder == null || targetHolder == null){
            return false;
        }else {
            return canDropOn((VH) currentHolder, (VH) targetHolder, position, targetPosition);
        }
    }

    @Override
    public void onItemSwap(RecyclerView recyclerView, int position, int targetPosition) {
        // A swap whose two holders cannot both be found is skipped without any notice.
        RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        RecyclerView.ViewHolder targetHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition);
        if (currentHolder == null || targetHolder == null){
            return;
        }else {
            onSwapItems((VH) currentHolder, (VH) targetHolder, position, targetPosition);
        }
    }

    @Override
    public void onItemMerge(RecyclerView recyclerView, int position, int targetPosition) {
        Logger.debug(logTag,"onMerged: selectedPosition:" + position + ",targetPosition:" + targetPosition);
        RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        RecyclerView.ViewHolder targetHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition);
        if (currentHolder == null || targetHolder == null){
            return;
        }else {
            onItemMerged((VH) currentHolder, (VH) targetHolder, position, targetPosition);
        }
    }

    @Override
    public AnimParams getDropEffect(RecyclerView recyclerView, int position, int targetPosition) {
        RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        RecyclerView.ViewHolder targetHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition);
        if (currentHolder == null || targetHolder == null){
            return null;
        }else {
            return computeDropEffect((VH) currentHolder, (VH) targetHolder, position, targetPosition);
        }
    }

    @Override
    public void onItemDropped(RecyclerView recyclerView, int position, int targetPosition, int dropType) {
        RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // The drop type reaches onItemDroppedAt unchanged, and only when both holders are found.
        RecyclerView.ViewHolder targetHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition);

        if (currentHolder == null || targetHolder == null){
            return;
        }else {
            onItemDroppedAt((VH) currentHolder,(VH) targetHolder,position,targetPosition,dropType);
        }
    }

    @Override
    public int calculateDropTarget(View dragView, View targetView, int left, int top, VelocityTracker velocityTracker, int fromPosition, int toPosition) {
        // Result codes: 0 means no action, 1 comes from the canMergeItems check and 2 from the
        // canStackItems check. Without a velocity tracker the answer is always 0.
        if (velocityTracker == null) {
            return 0;
        }
        dragView.getWidth();
        dragView.getHeight();

        // Centers are the dragged view's current left/top plus half its size, and the target's
        // layout left/top plus half its size.
        int centerX = left + (dragView.getWidth() / 2);
        int targetCenterX = targetView.getLeft() + (targetView.getWidth() / 2);
        int centerY = top + (dragView.getHeight() / 2);
        int targetCenterY = targetView.getTop() + (targetView.getHeight() / 2);
        // 各种判断是否可以合并等操作
        boolean isCanDrop = canStackItems(fromPosition,toPosition);
        boolean isCanJustMove = canMergeItems(fromPosition,toPosition);
        // 如果不能拖动，直接返回
        if (!isCanDrop && !isCanJustMove){
            return 0;
        }
        // 中心距离
        int distance = distanceBetween(centerX,centerY,targetCenterX,targetCenterY);
        // Stacking takes priority inside the inner third of the width: for a target 90 px wide, a
        // center distance under 30 returns 2 when stacking is allowed.
        if (isCanDrop){
            // 合并，则不考虑下面的阶段，直接返回结果
            if (distance < targetView.getWidth() / 3) {
                return 2;
            }
        }
        // 0~2/3
        if (distance < targetView.getWidth() * 2 / 3) {
            // Between one third and two thirds of the width (30 to 59 px for a 90 px target), the
            // sign of dx + dy shows whether the dragged center has passed the target center in the
            // drag direction. Example: dragging forward from 2 to 5, with the center at (90,100)
            // and the target at (130,100), gives distance 40 and dx + dy = -40. The result is then
            // 0 if stacking is allowed, otherwise 1 if merging is allowed.
            if (fromPosition <= toPosition){
                // 往后拖动
                if (isCanDrop && (centerX - targetCenterX) + (centerY - targetCenterY) < 0){
                    return 0;
                }else if (isCanJustMove){
                    return 1;
                }
            }else {
                // 往前拖动
                if (isCanDrop && (targetCenterX - centerX) + (targetCenterY - centerY) < 0){
                    return 0;
                }else if (isCanJustMove){
                    return 1;
                }
            }
        }
        // 2/3~1
        if (distance < targetView.getWidth()) {
            // From two thirds up to the full width, 1 is returned only when merging is allowed and
            // the dragged center is past the target center in the drag direction. For example,
            // dragging forward with the center at (200,100) and the target at (130,100) gives
            // distance 70 and dx + dy = 70 > 0. Anything else ends with 0.
            if (fromPosition <= toPosition){
                // 往后拖动
                if ((centerX - targetCenterX) + (centerY - targetCenterY) > 0 && isCanJustMove){
                    return 1;
                }
            }else {
                // 往前拖动
                if ((targetCenterX - centerX) + (targetCenterY - centerY) > 0 && isCanJustMove){
                    return 1;
                }
            }

        }
        // 其他区域
        return 0;
    }

    private int distanceBetween(int x1, int y1, int x2, int y2) {
        // Euclidean distance, truncated to int; for example, offsets of 3 and 4 give 5.
        return (int) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    public List getDragItems(int position, View view) {
        // Returns the shared dragItems list only when isDragEnabled allows it, and null otherwise.
        // Since isDragEnabled returns false here, a subclass must override it to get the list.
        return isDragEnabled(position, view) ? this.dragItems : null;
    }

    @Override
    public float getScaleFactor(Context context) {
        // Returns how many pixels 1 dp covers on this device.
        return DensityUtils.dpToPx(context, 1.0F);
    }

    @Override
    public void onItemViewAttached(RecyclerView recyclerView, int position, View view) {
        // Forwards to onItemAttached without the RecyclerView, so subclasses only need to override
        // the two-argument form.
        onItemAttached(position,view);
    }

    @Override
    public void onItemAttached(int position, View view) {

    }

    @Override
    public boolean isDragEnabled(int position, View view) {
        // Dragging is off by default for every position.
        return false;
    }

    /**
     * When called from this class, this hook and the other abstract holder hooks receive holders
     * that were already found, so neither holder is null.
     */
    public abstract boolean canDropOn(VH currentHolder, VH targetHolder, int position, int targetPosition);

    public abstract void onSwapItems(VH currentHolder, VH targetHolder, int position, int targetPosition);

    @Override
    public boolean isViewSelectable(int position, View view) {
        return true;
    }

    public void onViewPressed(VH holder, int position) {

    }

    public void onViewLongPressed(VH holder, int position) {

    }

    public abstract void onItemMerged(VH currentHolder, VH targetHolder, int position, int targetPosition);

    public abstract void onItemDroppedAt(VH currentHolder,VH targetHolder, int position, int targetPosition, int dropType);

    public void onViewClicked(VH holder, int position) {

    }

    @Override
    public boolean canMoveTo(int position, int targetPosition) {
        // Every move is allowed unless a subclass overrides this.
        return true;
    }

    @Override
    public void onSwapFinished(int position, int targetPosition) {

    }

    public abstract AnimParams computeDropEffect(VH currentHolder,VH targetHolder,int position,int targetPosition);

}

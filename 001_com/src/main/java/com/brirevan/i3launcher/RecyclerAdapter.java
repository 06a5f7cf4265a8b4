/*
 * Splits a two-level list into two RecyclerView-style adapters: a main region with one row per
 * parent, and a sub region showing one parent's children. Every view callback and drag event from
 * both is routed into one set of abstract hooks keyed by integer indexes, and main-region calls
 * pass -1 where a sub index would go. The sub region remembers which parent it shows;
 * onItemDeleted sets that state, and every later sub callback passes it on as the main index.
 * Moving an item out of the sub region is handled in the main adapter's getSubPosition, which asks
 * resolveLeavePosition for the new row and then issues the insert and the remove or change
 * notifications.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerAdapter<Sub, VH extends RecyclerAdapter.BaseViewHolder> {
    private static final String TAG = "PrimitiveSimpleAdapter";
    /**
     * 0xC0000000
     */
    public static final int TYPE_MASK = 0xFF << 30;
    /**
     * 0b00
     */
    public static final int TYPE_MAIN = 0;
    /**
     * 0b01
     */
    public static final int TYPE_SUB = 1 << 30;
    /**
     * 0b10
     */
    public static final int TYPE_FLAG = 1 << 31;
    private RecyclerAdapter<Sub, VH>.MainRegionAdapter mainAdapter;
    private RecyclerAdapter<Sub, VH>.SubRegionAdapter subAdapter;

    private static final int DEFAULT_LIMIT = 30;

    public RecyclerAdapter() {
        // Both inner adapters are non-static, so each reaches this instance's hooks; they are
        // created once here and returned by the getters below.
        this.mainAdapter = new MainRegionAdapter();
        this.subAdapter = new SubRegionAdapter();
    }

    public BaseMainAdapter<VH, RecyclerAdapter<Sub, VH>.SubRegionAdapter> getMainAdapter() {
        return this.mainAdapter;
    }

    public BaseDialogAdapter<VH> getSubAdapter() {
        return this.subAdapter;
    }

    /**
     * Returns the type bits (the top two bits) of the given position.
     **/
    public static int getType(int position) {
        // Example: getType(TYPE_SUB | 7) returns TYPE_SUB.
        return position & TYPE_MASK;
    }

    /**
     * Returns the given position with its type bits cleared.
     **/
    public static int getIndex(int position) {
        // Example: getIndex(TYPE_SUB | 7) returns 7.
        return position & ~TYPE_MASK;
    }

    protected abstract int getMainCount();

    protected abstract int getSubCount(int parentIndex);

    /**
     * The default view type is 0; the inner adapters pass -1 for whichever index does not apply.
     */
    public int getExtraType(int mainIndex, int subIndex) {
        return 0;
    }

    /**
     * Called when a sub item leaves its parent, and must return the main index where that item now
     * sits; getSubPosition bases its notifications on it.
     */
    protected abstract int resolveLeavePosition(int mainIndex, Sub subItem, int subIndex);

    public abstract View createDragView(ViewGroup parent, View sourceView, int mainIndex, int subIndex,
                                 boolean isMainRegion);

    protected abstract VH createViewHolder(ViewGroup parent, int viewType);

    protected abstract Sub getSubItem(int mainIndex);

    protected abstract String getItemName(int index);

    protected abstract void refreshData();

    /**
     * Reached from either region's onItemDismissed; the main region passes -1 as the sub index.
     */
    protected abstract void onItemDropped(int mainIndex, int subIndex);

    protected abstract void onDialogShown(Dialog dialog, int subCount);

    protected abstract void bindViewHolder(VH holder, int mainIndex);

    protected abstract void bindSubViewHolder(VH holder, int mainIndex, int subIndex);

    protected abstract void bindSubViewHolderWithPayloads(VH holder, int mainIndex, int subIndex,
                                                                 List<Object> payloads);

    protected abstract void bindViewHolderWithPayloads(VH holder, int mainIndex,
                                                                List<Object> payloads);

    protected abstract void onItemsMerged(VH holder, VH target, int mainIndex,
                                                 int subIndex);

    protected abstract void onSubItemMoved(Sub subItem, int main, int subIndex);

    public abstract void onEditModeChanged(boolean isEditing);

    public abstract void onRegionChanged(boolean isMainRegion, int mainIndex,
                                                int subIndex);

    protected abstract void onDragStateChanged(boolean isDragging, boolean isMain);

    public abstract boolean needsDetailBinding(int position);

    /**
     * By default every item may be picked up and every target may be moved to.
     */
    protected boolean canMoveItem(int mainIndex, int subIndex) {
        return true;
    }

    protected abstract boolean canDragItem(int mainIndex, View target);

    protected abstract boolean onSubItemAction(String type, int mainIndex);

    protected abstract void onDialogDismissed(Dialog dialog, int subCount);

    protected void onItemClicked(VH holder, int main, int subIndex) {
    }

    /**
     * Called from the main adapter's canSwapItems before the move is notified; its return value is
     * not used there.
     */
    protected abstract boolean onMoveItem(int main, int target);

    protected void onItemSelected(VH holder, int main, int subIndex) {
    }

    /**
     * When true, the inner adapters overwrite the top two bits of each view type, with TYPE_SUB
     * for main rows and TYPE_FLAG for sub rows.
     */
    protected boolean isTypeFlagEnabled() {
        return false;
    }

    protected abstract boolean canMergeItems(int mainIndex, int subIndex);

    protected abstract void onItemDragOver(VH holder, int main, int subIndex);

    protected abstract boolean canDropAt(int mainIndex, int subIndex);

    protected void onItemDragEnd(VH holder, int main, int subIndex) {
    }

    class SubRegionAdapter extends BaseDialogAdapter<VH> {
        // tempData
        private int subAdapterParentPosition = -1;
        /**
         * The parent item and its position, set together in onItemDeleted, fix whose children this
         * region lists; the position stays -1 until then.
         */
        private Sub subAdapterParentItem;

        /**
         * Press, long press and click map to onItemDragEnd, onItemDragOver and onItemSelected,
         * each receiving the current parent position as the main index.
         */
        @Override
        public void onViewPressed(VH holder, int subIndex) {
            onItemDragEnd(holder, subIndex);
        }

        @Override
        public void onViewLongPressed(VH holder, int subIndex) {
            onItemDragOver(holder, subIndex);
        }

        @Override
        public void onViewClicked(VH holder, int subIndex) {
            onItemSelected(holder, subIndex);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup container, int subIndex) {
            // The holder's helper, if there is one, is linked to the outer adapter so it can reach
            // the hooks.
            VH holder = RecyclerAdapter.this.createViewHolder(container, subIndex);
            RecyclerViewController helper = holder.getHelper();
            if (helper != null) {
                helper.setAdapter(RecyclerAdapter.this);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int subIndex) {
            RecyclerViewController helper = holder.getHelper();
            if (helper != null) {
                helper.setMargins(subAdapterParentPosition, subIndex);
            }
            bindSubViewHolder(holder, subAdapterParentPosition, subIndex);
        }

        @Override
        public void onBindViewHolder(VH holder, int subIndex, List<Object> payloads) {
            // The item at the selected position is kept invisible while still taking its space;
            // every other item is made visible again, because holders are reused.
            if (subIndex == getSelectedPosition()) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            RecyclerViewController helper = holder.getHelper();
            if (helper != null) {
                helper.setMargins(subAdapterParentPosition, subIndex);
            }
            bindSubViewHolderWithPayloads(holder, subAdapterParentPosition, subIndex, payloads);
        }

        public void onItemSelected(VH holder, int subIndex) {
            RecyclerAdapter.this.onItemSelected(holder, subAdapterParentPosition, subIndex);
        }

        public void onItemDragOver(VH holder, int subIndex) {
            RecyclerAdapter.this.onItemDragOver(holder, subAdapterParentPosition, subIndex);
        }

        public void onItemDragEnd(VH holder, int subIndex) {
            RecyclerAdapter.this.onItemDragEnd(holder, subAdapterParentPosition, subIndex);
        }

        @Override
        public void onSwapFinished(int selectedSubIndex, int targetSubIndex) {
            RecyclerAdapter.this.onRegionChanged(false, selectedSubIndex, targetSubIndex);
        }

        @Override
        public void onDialogShown(Dialog dialog, int subCount) {
            RecyclerAdapter.this.onDialogShown(dialog, subCount);
        }

        @Override
        public void onDialogDismissed(Dialog dialog, int subCount) {
            RecyclerAdapter.this.onDialogDismissed(dialog, subCount);
        }

        @Override
        public int getItemCount() {
            // The count depends on subAdapterParentPosition, so onItemDeleted must have set it
            // before this region is bound.
            return RecyclerAdapter.this.getSubCount(subAdapterParentPosition);
        }

        @Override
        public String getItemTitle(int subIndex) {
            return RecyclerAdapter.this.getItemName(subIndex);
        }

        @Override
        public boolean matchesItem(String action, int subIndex) {
            return RecyclerAdapter.this.onSubItemAction(action, subIndex);
        }

        @Override
        public void onItemDeleted(final int position) {
            // Records which main entry the region now shows and rebinds every child; this must run
            // before the other sub callbacks make sense.
            subAdapterParentPosition = position;
            subAdapterParentItem = RecyclerAdapter.this.getSubItem(position);
            Logger.debug(TAG, "showSubDialog prepareExplodeItem " + subAdapterParentItem);
            notifyDataSetChanged();
        }

        public Sub getParentItem() {
            return subAdapterParentItem;
        }

        public int getParentPosition() {
            return subAdapterParentPosition;
        }

        @Override
        public boolean isPositionValid(int selectedSubIndex, int targetSubIndex) {
            Logger.debug(TAG, "onSubMove selectIndex:" + selectedSubIndex + " targetIndex:" + targetSubIndex);
            // A negative index does nothing and returns false. Otherwise the subclass reorders the
            // data first, then the row move is notified, and the parent's main row is refreshed so
            // it reflects the new child order.
            if (selectedSubIndex >= 0 && targetSubIndex >= 0) {
                onSubItemMoved(subAdapterParentItem, selectedSubIndex, targetSubIndex);
                notifyItemMoved(selectedSubIndex, targetSubIndex);
                if (subAdapterParentPosition != -1) {
                    RecyclerAdapter.this.mainAdapter.notifyItemChanged(subAdapterParentPosition);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean isViewSelectable(int subIndex, View target) {
            return RecyclerAdapter.this.canMoveItem(subAdapterParentPosition, subIndex);
        }

        @Override
        public void onItemViewAttached(RecyclerView parent, int subIndex, View view) {
            // A holder is found only when the view at that adapter position is currently laid out;
            // otherwise no click is reported.
            BaseViewHolder holder = (BaseViewHolder) parent.findViewHolderForAdapterPosition(subIndex);
            if (holder != null) {
                RecyclerAdapter.this.onItemClicked((VH) holder, subAdapterParentPosition, subIndex);
            }
        }

        @Override
        public void onItemDismissed(int subIndex) {
            RecyclerAdapter.this.onItemDropped(subAdapterParentPosition, subIndex);
        }

        @Override
        public void setDragging(boolean isDragging) {
            // Passes false as the first argument, where the main region's setDragging passes true;
            // the drag state goes second in both.
            RecyclerAdapter.this.onDragStateChanged(false, isDragging);
        }

        @Override
        public void clearSelection() {
            RecyclerAdapter.this.refreshData();
        }

        @Override
        public int getItemViewType(int subIndex) {
            // Sub rows ask for their type with main index -1; with the type flag on, a base type
            // of 3 becomes 3 | TYPE_FLAG.
            int type = RecyclerAdapter.this.getExtraType(-1, subIndex);
            if (RecyclerAdapter.this.isTypeFlagEnabled()) {
                type = (type & ~TYPE_MASK) | TYPE_FLAG;
            }
            return type;
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected RecyclerViewController helper;

        protected abstract RecyclerViewController createHelper();

        public RecyclerViewController getHelper() {
            // The helper is created on first use. createHelper may return null, so callers
            // null-check the result, and a null result is retried on the next call.
            if (helper == null) {
                helper = createHelper();
            }
            return helper;
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public int[] getItemOffset() {
            // The default offset is {0, 0}; computeDropTarget adds it to the target view's left
            // and top.
            return new int[2];
        }
    }

    class MainRegionAdapter extends BaseMainAdapter<VH, RecyclerAdapter<Sub, VH>.SubRegionAdapter> {
        @Override
        public AnimParams computeDropEffect(VH holder, VH target, int selectedPosition, int targetPosition) {
            // The three drag outcomes are routed to the local helpers: computeDropTarget for the
            // animation, mergeItems for a merge, and hideHelper for a swap.
            return computeDropTarget(holder, target, selectedPosition, targetPosition);
        }

        @Override
        public void onItemMerged(VH holder, VH target, int selectedPosition,
                                    int targetPosition) {
            mergeItems(holder, target, selectedPosition, targetPosition);
        }

        @Override
        public void onSwapItems(VH holder, VH target, int selectedPosition,
                                   int targetPosition) {
            hideHelper(holder, target, selectedPosition, targetPosition);
        }

        @Override
        public void onViewPressed(VH holder, int mainIndex) {
            onItemDragEnd(holder, mainIndex);
        }

        @Override
        public void onViewLongPressed(VH holder, int mainIndex) {
            onItemDragOver(holder, mainIndex);
        }

        @Override
        public void onViewClicked(VH holder, int mainIndex) {
            onItemSelected(holder, mainIndex);
        }

        @Override
        public int getItemCount() {
            return RecyclerAdapter.this.getMainCount();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup container, int mainIndex) {
            VH holder = RecyclerAdapter.this.createViewHolder(container, mainIndex);
            RecyclerViewController helper = holder.getHelper();
            if (helper != null) {
                helper.setAdapter(RecyclerAdapter.this);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int mainIndex) {
            RecyclerViewController helper = holder.getHelper();
            // When needsDetailBinding is true, the helper receives the entry's child count before
            // bindViewHolder fills the row.
            if (helper != null && RecyclerAdapter.this.needsDetailBinding(mainIndex)) {
                helper.scrollToOffset(mainIndex, RecyclerAdapter.this.getSubCount(mainIndex));
            }
            RecyclerAdapter.this.bindViewHolder(holder, mainIndex);
        }

        @Override
        public void onBindViewHolder(VH holder, int mainIndex, List<Object> payloads) {
            if (mainIndex == getSelectedPosition()) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            RecyclerViewController helper = holder.getHelper();
            if (helper != null && RecyclerAdapter.this.needsDetailBinding(mainIndex)) {
                helper.scrollToOffset(mainIndex, RecyclerAdapter.this.getSubCount(mainIndex));
            }
            RecyclerAdapter.this.bindViewHolderWithPayloads(holder, mainIndex, payloads);
        }

        @Override
        public int getItemViewType(int mainIndex) {
            int type = RecyclerAdapter.this.getExtraType(mainIndex, -1);
            if (RecyclerAdapter.this.isTypeFlagEnabled()) {
                // With the flag on, main rows get TYPE_SUB in the top bits, which keeps their view
                // types apart from sub rows, which get TYPE_FLAG.
                type = (type & ~TYPE_MASK) | TYPE_SUB;
            }
            return type;
        }

        public void onItemSelected(VH holder, int mainIndex) {
            RecyclerAdapter.this.onItemSelected(holder, mainIndex, -1);
        }

        public void onItemDragOver(VH holder, int mainIndex) {
            RecyclerAdapter.this.onItemDragOver(holder, mainIndex, -1);
        }

        public void onItemDragEnd(VH holder, int mainIndex) {
            RecyclerAdapter.this.onItemDragEnd(holder, mainIndex, -1);
        }

        @Override
        public boolean canSwapItems(int selectedPosition, int targetPosition) {
            // Performs the move as a side effect: the subclass reorders its data, the move is
            // notified, and true is returned whatever onMoveItem reported.
            RecyclerAdapter.this.onMoveItem(selectedPosition, targetPosition);
            notifyItemMoved(selectedPosition, targetPosition);
            return true;
        }

        @Override
        public boolean canMergeItems(int selectedPosition, int targetPosition) {
            return RecyclerAdapter.this.canMergeItems(selectedPosition, targetPosition);
        }

        @Override
        public boolean canStackItems(int selectedPosition, int targetPosition) {
            return RecyclerAdapter.this.canDropAt(selectedPosition, targetPosition);
        }

        @Override
        public void onSwapFinished(int selectedPosition, int targetPosition) {
            RecyclerAdapter.this.onRegionChanged(true, selectedPosition, targetPosition);
        }

        @Override
        public int getSubPosition(int position, RecyclerAdapter<Sub, VH>.SubRegionAdapter adapter) {
            // subCount is read before resolveLeavePosition runs, because that hook removes the
            // leaving child and may drop the parent.
            int subCount = adapter.getItemCount();
            int leavePosition = RecyclerAdapter.this.resolveLeavePosition(adapter.getParentPosition(), adapter.getParentItem(), position);
            if (adapter.getParentPosition() == -1) {
                Logger.error(TAG, "onLeaveSubRegion: subAdapterParentPosition is -1");
                return leavePosition;
            }
            // The insertion at leavePosition is notified only when it falls inside the main count as it stands
            // after the hook.
            if (leavePosition >= 0 && leavePosition < getMainCount()) {
                notifyItemInserted(leavePosition);
            }
            // This is the parent row's index after the insert: it moves down one if the new row
            // landed at or before it. For example, parent 2 with leavePosition 5 stays 2, and with
            // leavePosition 1 becomes 3.
            int newPosition = adapter.getParentPosition() + (leavePosition <= adapter.getParentPosition() ? 1 : 0);
            // A single child before the move means the parent was emptied, so its row is removed;
            // otherwise the row is only rebound.
            if (subCount <= 1) {
                notifyItemRemoved(newPosition);
            } else {
                notifyItemChanged(newPosition);
            }
            return leavePosition;
        }

        @Override
        public boolean isDragEnabled(int mainIndex, View target) {
            return RecyclerAdapter.this.canDragItem(mainIndex, target);
        }

        @Override
        public boolean isViewSelectable(int mainIndex, View target) {
            return RecyclerAdapter.this.canMoveItem(mainIndex, -1);
        }

        @Override
        public boolean canMoveTo(int selectedPosition, int targetPosition) {
            // Only the target position is checked, with -1 as the sub index.
            return RecyclerAdapter.this.canMoveItem(targetPosition, -1);
        }

        @Override
        public void onItemViewAttached(RecyclerView parent, int mainIndex, View view) {
            BaseViewHolder holder = (BaseViewHolder) parent.findViewHolderForAdapterPosition(mainIndex);
            if (holder != null) {
                RecyclerAdapter.this.onItemClicked((VH) holder, mainIndex, -1);
            }
        }

        @Override
        public void onItemDismissed(int index) {
            RecyclerAdapter.this.onItemDropped(index, -1);
        }

        @Override
        public void setDragging(boolean isDragging) {
            RecyclerAdapter.this.onDragStateChanged(true, isDragging);
        }

        @Override
        public void clearSelection() {
            RecyclerAdapter.this.refreshData();
        }

        @Override
        public boolean canDropOn(VH holder, VH target, int selectedPosition,
                                 int targetPosition) {
            // Asks the target's helper to refresh and accepts the drop in every case.
            RecyclerViewController helper = target.getHelper();
            if (helper != null) {
                helper.notifyDataChanged();
            }
            return true;
        }

        public void hideHelper(VH holder, VH target, int selectedPosition, int targetPosition) {
            // A swap hides the target's helper; mergeItems shows it again when a merge completes.
            RecyclerViewController helper = target.getHelper();
            if (helper != null) {
                helper.hide();
            }
        }

        public void mergeItems(VH holder, VH target, int selectedPosition, int targetPosition) {
            Logger.debug(TAG, "onMerged: selectedPosition:" + selectedPosition + ",targetPosition:" + targetPosition);

            // A position of -1, or equal positions, make this a no-op. onItemsMerged runs before
            // the notifications so the data already matches them.
            if (selectedPosition != -1 && targetPosition != -1 && selectedPosition != targetPosition) {
                RecyclerViewController helper = target.getHelper();
                if (helper != null) {
                    helper.show();
                }

                RecyclerAdapter.this.onItemsMerged(holder, target, selectedPosition, targetPosition);
                notifyItemRemoved(selectedPosition);
                // Removing the dragged row shifts later rows up, so a target after it is now one
                // lower; for example, selected 1 with target 4 refreshes row 3.
                if (selectedPosition < targetPosition) {
                    notifyItemChanged(targetPosition - 1);
                } else {
                    notifyItemChanged(targetPosition);
                }
            }
        }

        public AnimParams computeDropTarget(VH holder, VH target, int selectedPosition, int targetPosition) {
            if (holder == null || target == null) {
                return null;
            }

            RecyclerViewController helper = target.getHelper();
            if (helper != null) {
                ChangeBounds adapter = helper.getAdapter();
                // The scale is the ratio of target size to source size. The position is the target
                // view's corner plus its offset and the target inset, minus the source inset times
                // the scale. For example, scale 0.5 with left 200, offset 0, targetLeft 10 and
                // sourceLeft 20 gives 200 + 10 - 20 * 0.5 = 200.
                float targetScaleX = adapter.targetWidth / adapter.sourceWidth;
                float targetScaleY = adapter.targetHeight / adapter.sourceHeight;
                float targetX = target.itemView.getLeft() + target.getItemOffset()[0] + adapter.targetLeft
                        - adapter.sourceLeft * targetScaleX;
                float targetY = target.itemView.getTop() + target.getItemOffset()[1] + adapter.targetTop
                        - adapter.sourceTop * targetScaleY;
                return new AnimParams(targetScaleX, targetScaleY, targetX, targetY);
            }

            // A missing target helper yields null, as does a null holder or target above.
            return null;
        }

        @Override
        public void onItemDroppedAt(VH holder, VH target, int selectedPosition, int targetPosition,
                                    int eventTargetPosition) {
            RecyclerViewController helper = target.getHelper();
            if (helper != null) {
                // Only the target's helper reacts here, and it receives eventTargetPosition rather
                // than selectedPosition or targetPosition.
                helper.scrollToPosition(eventTargetPosition);
            }
        }
    }
}

/*
 * Drives the negative screen card list: a head row, one row per card and a tail row. In edit mode
 * the head and tail are hidden and long presses are forwarded. setItems rebuilds the copy-on-write
 * list with InvalidShortCutView placeholders at both ends, getItemViewType picks a row type from
 * the position and the placeholder class, and onBindViewHolder wires each row to the listeners set
 * through the setters. moveItem, removeItem and addItem edit the list in place with fine-grained
 * notifications. updateWidgets swaps refreshed widget shortcuts in by matching index.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.other.negativeScreen.view.NegativeScreenWidgetFrameLayout;
import com.brirevan.i3launcher.other.negativeScreen.view.SimpleFrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * 描述:负一屏卡片适配器
 */

public class NegativeScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NegativeScreenAdapter";

    private final Context context;
    /**
     * After setItems the list is an InvalidShortCutView head at 0, the cards, then an InvalidShortCutView
     * tail. It is copy-on-write so that replaceWidgetViews can set entries while iterating over a
     * snapshot of it.
     */
    private final CopyOnWriteArrayList<BaseShortCutViewV2> items;
    public final int TYPE_HEAD = 0;
    private final int TYPE_ITEM = 1;
    public final int TYPE_TAIL = 2;

    /**
     * Placeholder counts used by hasNoCards; setItems resets both and then adds one of each, so
     * after it each count is 1.
     */
    private int headCount = 0;
    private int tailCount = 0;
    private boolean editMode = false;

    private NegativeScreenViewHolder.ItemLongClickListener itemLongClickListener;
    private NegativeScreenWidgetFrameLayout.DeleteListener deleteListener;
    private QuickCenterTailViewHolder.ItemEditListener editClickListener;

    /**
     * Attached to each card's inner frame layout on bind; it is separate from the row-level long
     * click that onItemLongClick handles.
     */
    private SimpleFrameLayout.LongPressListener longPressListener;

    private int pageIndex;

    public NegativeScreenAdapter(Context context) {
        this.context = context;
        this.items = new CopyOnWriteArrayList<>();
    }

    public List<BaseShortCutViewV2> getItems() {
        return items;
    }

    public void setItems(List<BaseShortCutViewV2> items) {
        // Counts are reset before the placeholders are added, so repeated calls keep both counts
        // at 1.
        resetCounts();
        this.items.clear();
        addHeader(this.items);
        this.items.addAll(items);
        addTail(this.items);
        notifyDataSetChanged();
    }

    private void resetCounts() {
        headCount = 0;
        tailCount = 0;
    }

    private void addHeader(List<BaseShortCutViewV2> items) {
        items.add(0, new InvalidShortCutView());
        headCount++;
    }

    private void addTail(List<BaseShortCutViewV2> items) {
        items.add(new InvalidShortCutView());
        tailCount++;
    }

    /**
     * 是否没有任何负一屏卡片（不计头部尾部）
     *
     * @return boolean
     */
    public boolean hasNoCards() {
        // Counts only card entries. With 3 cards the list holds 5 entries, and 5 - 1 - 1 = 2 > 0
        // gives false; before any setItems both counts are 0, so the empty list gives true.
        return items.size() - headCount - tailCount <= 0;
    }

    public void moveItem(int fromPosition, int targetPosition) {
        // Swaps the two entries, and entries between them keep their positions, so in a move from
        // 1 to 3 the entry at 2 stays put.
        Collections.swap(items, fromPosition, targetPosition);
        notifyItemMoved(fromPosition, targetPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEAD) {
            viewHolder = new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_head, parent,
                    false));
        } else if (TYPE_TAIL == viewType) {
            viewHolder = new QuickCenterTailViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_card_tail, parent, false));
        } else {
            viewHolder = new NegativeScreenViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_card, parent, false), context);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
            // The arrow icon is reloaded through Glide on each bind of the head.
            headViewHolder.loadArrowIcon(context);
            // INVISIBLE rather than GONE keeps the head's space in edit mode, so the rows below do
            // not shift.
            headViewHolder.setRootVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        } else if (TYPE_TAIL == getItemViewType(position)) {
            QuickCenterTailViewHolder headViewHolder = (QuickCenterTailViewHolder) viewHolder;
            headViewHolder.setTailVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
            // The listener is set on every bind, and onEditClick reads the field at click time, so
            // a recycled tail row reports to the current editClickListener.
            headViewHolder.setEditClickListener(this::onEditClick);
        } else if (TYPE_ITEM == getItemViewType(position)) {
            NegativeScreenViewHolder negativeScreenViewHolder = (NegativeScreenViewHolder) viewHolder;
            negativeScreenViewHolder.bindWidget(items.get(position), editMode);
            // Item rows are made non-clickable while in edit mode.
            negativeScreenViewHolder.setClickable(!editMode);
            negativeScreenViewHolder.getWidgetView().getFrameLayout().setOnSimpleFrameLayoutListener(longPressListener);
            negativeScreenViewHolder.setOnLongClickListener(v -> onItemLongClick(negativeScreenViewHolder, v));
            negativeScreenViewHolder
                    .setDeleteClickListener(v -> onDeleteClick(negativeScreenViewHolder, v));
        }
    }

    private void onEditClick(View v) {
        if (editClickListener != null) {
            editClickListener.itemEditClick();
        }
    }

    private boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View v) {
        // Long presses are consumed in both modes but reach the listener only in edit mode.
        if (!editMode) {
            return true;
        }
        if (null != itemLongClickListener) {
            itemLongClickListener.itemLongClick(viewHolder);
        }
        return true;
    }

    private void onDeleteClick(RecyclerView.ViewHolder viewHolder, View v) {
        if (deleteListener == null) {
            return;
        }
        // The position is read at click time so that earlier removals are counted; clicks on rows
        // with no current adapter position are dropped.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        deleteListener.onDeleteListener(position, items.get(position));
    }

    public void setItemLongClickListener(NegativeScreenViewHolder.ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setDeleteListener(NegativeScreenWidgetFrameLayout.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditClickListener(QuickCenterTailViewHolder.ItemEditListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public void setLongPressListener(SimpleFrameLayout.LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head, and the last position the tail, only when those entries are
        // InvalidShortCutView placeholders; anything else is a card row. With 5 entries, positions
        // 0 and 4 are head and tail and 1 to 3 are cards.
        if (isHeaderPosition(position)) {
            return TYPE_HEAD;
        } else {
            return isTailPosition(position) ? TYPE_TAIL : TYPE_ITEM;
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0 && items.get(0) instanceof InvalidShortCutView;
    }

    private boolean isTailPosition(int position) {
        return (position == items.size() - 1) && items.get(items.size() - 1) instanceof InvalidShortCutView;
    }

    public void removeItem(int position) {
        // The position must be within the list, because CopyOnWriteArrayList.remove throws
        // otherwise; passing 0 or the last index removes a placeholder.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(BaseShortCutViewV2 shortCutViewV2) {
        // Inserts before the tail placeholder when there is one, otherwise appends. With 5 entries
        // and a tail at 4, the card goes to index 4 and the tail moves to 5.
        int index = isTailPosition(items.size() - 1) ? items.size() - 1 : items.size();
        items.add(index, shortCutViewV2);
        notifyItemInserted(index);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because the binding of every row depends on editMode.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void updateWidgets(List<BaseShortCutViewV2> newList) {
        replaceWidgetViews(newList);
    }

    /**
     * On the main thread, each enabled new shortcut replaces the first enabled entry whose
     * WidgetShortCutView index matches; enabled entries are cast to WidgetShortCutView. Disabled
     * or unmatched shortcuts emit -1. Change notifications run on the main thread.
     */
    private void replaceWidgetViews(List<BaseShortCutViewV2> newShortCutViewList) {
        Observable.from(newShortCutViewList)
                .flatMap(new Func1<BaseShortCutViewV2, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BaseShortCutViewV2 newShortCutView) {
                        Logger.info(TAG, "newShortCutView -> " + newShortCutView.toString());
                        boolean shortCutEnabled = ShortCutUtils.isShortCutEnabled(newShortCutView);
                        if (!shortCutEnabled) {
                            return Observable.just(-1);
                        }
                        // The loop counts every entry, head and tail included, so index equals the
                        // adapter position later passed to notifyItemChanged.
                        ListIterator<BaseShortCutViewV2> iterator = items.listIterator();
                        int index = -1;
                        int widgetId = ((WidgetShortCutView) newShortCutView).getIndex();
                        while (iterator.hasNext()) {
                            index++;
                            BaseShortCutViewV2 shortCutViewV2 = iterator.next();
                            shortCutEnabled = ShortCutUtils.isShortCutEnabled(shortCutViewV2);
                            if (!shortCutEnabled) {
                                continue;
                            }
                            if (((WidgetShortCutView) shortCutViewV2).getIndex() == widgetId) {
                                Logger.info(TAG, "widgetId = " + widgetId + ", index = " + index);
                                items.set(index, newShortCutView);
                                // Returning here stops at the first match, so later entries with
                                // the same index keep their old shortcut.
                                return Observable.just(index);
                            }
                        }
                        return Observable.just(-1);
                    }
                })
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "onError", e);
                    }

                    @Override
                    public void onNext(Integer index) {
                        Logger.info(TAG, "notifyItemChanged index = " + index);
                        // Skips the -1 values, which mark shortcuts that were not placed.
                        if (index != null && -1 != index) {
                            notifyItemChanged(index);
                        }
                    }
                });
    }

    public void setPageIndex(int pageIndex) {
        // Does nothing when the index is unchanged, including a first call with 0, because the
        // field starts at 0.
        if (this.pageIndex == pageIndex) {
            return;
        }
        this.pageIndex = pageIndex;
        // The head at position 0 is redrawn only when the index changes.
        notifyItemChanged(0);
    }

}

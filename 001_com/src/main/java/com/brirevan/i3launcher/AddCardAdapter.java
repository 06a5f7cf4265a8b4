/*
 * Feeds a RecyclerView with shortcut cards that can be added. It shows a title row at position 0
 * and one add row per card after it. setItems rebuilds the list with a placeholder title entry,
 * and onBindViewHolder binds each add row and wires its add button. A click reports the row's
 * current position and card to the AddListener, and callers drop a card with removeItem.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.other.negativeScreen.view.NegativeScreenWidgetFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AddCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<BaseShortCutViewV2> items = new ArrayList<>();
    private final int TYPE_TITLE = 1;
    private final int TYPE_ADD = 2;

    private NegativeScreenWidgetFrameLayout.AddListener addListener;

    /**
     * Stores the given list as is, without inserting a title entry, so its element 0 is rendered
     * as the title row until setItems is called.
     */
    public AddCardAdapter(Context context, List<BaseShortCutViewV2> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BaseShortCutViewV2> items) {
        this.items.clear();
        // The title placeholder is inserted into the caller's list, so that list also gains the
        // entry at index 0.
        insertTitle(items);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private void insertTitle(List<BaseShortCutViewV2> items) {
        items.add(0, new InvalidShortCutView());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (TYPE_TITLE == viewType) {
            viewHolder = new TitleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_negative_screen_add_title, parent, false));
        } else {
            viewHolder = new AddWidgetViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_wight_add, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only add rows are bound; the title row keeps its inflated layout.
        if (TYPE_ADD == getItemViewType(position)) {
            AddWidgetViewHolder addWidgetViewHolder = (AddWidgetViewHolder) viewHolder;
            addWidgetViewHolder.bind(items.get(position));
            addWidgetViewHolder.setAddClickListener(v -> onAddClick((AddWidgetViewHolder) viewHolder, v));
        }
    }

    private void onAddClick(AddWidgetViewHolder viewHolder, View view) {
        if (addListener == null) {
            return;
        }
        // The position is read at click time, not captured at bind time, so after removals above
        // this row the click still reaches the right card.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        addListener.onAddListener(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 移除一张卡片（已添加到负一屏）
     */
    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setAddListener(NegativeScreenWidgetFrameLayout.AddListener addListener) {
        this.addListener = addListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ADD;
    }


}

/*
 * Feeds a RecyclerView a permission explanation list built from one flat list of strings: a title
 * row, an optional tip row, then one description row per entry. The constructor lays out the rows
 * and sets hasTip, getItemViewType derives each row's kind from its position alone,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder puts the row's text into
 * it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CtaPermissionAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = "CtaPermissionAdapter";
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_TIP = 3;
    Context context;
    /**
     * Row texts in display order: index 0 is the title, index 1 is the tip when hasTip is true,
     * and every later index comes from the caller's list.
     */
    List<String> items = new ArrayList<>();
    /**
     * Set only in the constructor; it decides whether position 1 is a tip row and which title size
     * is used, so it must stay in step with items.
     */
    boolean hasTip = false;

    public CtaPermissionAdapter2(Context context, List<String> list, String title, String tip) {
        this.context = context;
        items.clear();
        items.add(title);
        // An empty or null tip adds no row, so a title plus 3 entries gives 4 rows; a non-empty
        // tip gives 5, with the tip at 1 and the entries at 2 to 4.
        if (TextUtils.isEmpty(tip)) {
            hasTip = false;
        } else {
            hasTip = true;
            items.add(tip);
        }
        items.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        if (hasTip && position == 1) {
            return TYPE_TIP;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadViewHolder(LayoutInflater.from(context)
                    .inflate(ResourceIds.Layout.item_cta_permission_head, parent, false));
        } else if (viewType == TYPE_TIP) {
            return new TipViewHolder(LayoutInflater.from(context)
                    .inflate(ResourceIds.Layout.item_cta_permission_tip, parent, false));
        } else {
            return new DescViewHolder(LayoutInflater.from(context)
                    .inflate(ResourceIds.Layout.item_cta_permission, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast matches the holder that
        // onCreateViewHolder built for that same type.
        if (TYPE_ITEM == getItemViewType(position)) {
            DescViewHolder vh = (DescViewHolder) holder;
            vh.descView.setText(items.get(position));
        } else if (TYPE_HEAD == getItemViewType(position)) {
            HeadViewHolder vh = (HeadViewHolder) holder;
            vh.titleView.setText(items.get(position));
            // The title drops from 20 to 16, in TextView's default scaled-pixel unit, when a tip
            // row follows it.
            vh.titleView.setTextSize(hasTip ? 16 : 20);
        } else if (TYPE_TIP == getItemViewType(position)) {
            TipViewHolder vh = (TipViewHolder) holder;
            vh.titleView.setText(items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.Id.tv_title);
        }
    }

    class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descView;

        public DescViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(ResourceIds.Id.tv_desc);
        }
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TipViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.Id.tv_title);
        }
    }
}

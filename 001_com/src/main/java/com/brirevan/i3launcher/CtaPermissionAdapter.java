/*
 * Feeds a RecyclerView with one title row, an optional tip row and then one row per data string.
 * The constructor flattens title, optional description and the data list into a single items list,
 * and hasTipRow records whether the second slot holds the description. getItemViewType picks a
 * row's kind from its position and that flag alone. onCreateViewHolder and onBindViewHolder both
 * dispatch on that kind, so the holder class and the cast always match for a given position.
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

public class CtaPermissionAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CtaPermissionAdapter";

    Context context;
    /**
     * Flat list of display strings: index 0 is the title, index 1 is the description when
     * hasTipRow is true, and the data strings follow.
     */
    List<String> items = new ArrayList<>();
    /**
     * Set once by the constructor; when true it shifts data rows down by one and shrinks the title
     * text.
     */
    boolean hasTipRow = false;

    /**
     * Row kinds returned by getItemViewType; the values only need to differ from one another.
     */
    public static final int TYPE_DESC = 1;
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_TIP = 3;

    public CtaPermissionAdapter(Context context, List<String> data, String name) {
        // Delegates with an empty description, so no tip row is created.
        this(context, data, name, "");
    }

    /**
     * @param name  标题
     * @param desc  描述
     */
    public CtaPermissionAdapter(Context context, List<String> data, String name, String desc) {
        this.context = context;
        items.clear();
        items.add(name);
        // A null or empty desc both mean no tip row; e.g. name "A", desc "", data [x, y] gives
        // items [A, x, y], while desc "D" gives [A, D, x, y].
        if (TextUtils.isEmpty(desc)) {
            hasTipRow = false;
        } else {
            hasTipRow = true;
            items.add(desc);
        }
        // data must not be null, since addAll and the size in the log line both dereference it.
        items.addAll(data);

        Logger.debug(TAG, "data: " + data.size() + " , name = " + name);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // Position 1 is a tip only when a description was supplied; otherwise it is the first data
        // row.
        if (hasTipRow && position == 1) {
            return TYPE_TIP;
        }
        return TYPE_DESC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DESC) {
            return new DescViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cta, parent, false));
        } else if (viewType == TYPE_HEAD) {
            return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cta_head, parent, false));
        } else if (viewType == TYPE_TIP) {
            return new TipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cta_tip, parent, false));
        } else {
            // Not reached for the three types getItemViewType produces.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position so each cast matches the holder built by
        // onCreateViewHolder; the title is drawn at 16 sp when a tip row follows it and at 21 sp
        // otherwise.
        if (TYPE_DESC == getItemViewType(position)) {
            ((DescViewHolder) holder).textView.setText(items.get(position));
        } else if (TYPE_HEAD == getItemViewType(position)) {
            ((HeadViewHolder) holder).textView.setText(items.get(position));
            ((HeadViewHolder) holder).textView.setTextSize(hasTipRow ? 16 : 21);
        } else if (TYPE_TIP == getItemViewType(position)) {
            ((TipViewHolder) holder).textView.setText(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts title and optional tip as well as data, so it is data.size() + 1 or data.size() +
        // 2.
        return items.size();
    }

    class DescViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public DescViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_desc);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
        }
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TipViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
        }
    }
}

package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目点击：给每个挂上的子 View 设点击监听，回调它的 adapter 位置
 */
public class ItemClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(v);
            // A child being removed has no adapter position any more.
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickHelper attachTo(RecyclerView recyclerView) {
        return new ItemClickHelper(recyclerView);
    }

    public ItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}

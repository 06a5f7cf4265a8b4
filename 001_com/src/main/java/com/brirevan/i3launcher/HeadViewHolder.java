/*
 * Holds the head row of the card list: a root layout whose visibility the adapter toggles, and an
 * arrow image loaded through Glide.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 描述：负一屏卡片布局头部 ViewHolder
 *
 */
public class HeadViewHolder extends RecyclerView.ViewHolder {
    private final LinearLayout rootLayout;
    private final ImageView arrowView;
    private final RequestOptions arrowOptions;

    public HeadViewHolder(View view) {
        super(view);
        rootLayout = (LinearLayout) view.findViewById(R.id.quick_center_head_root);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        // Uses the arrow drawable as the placeholder too, so the image shows while the same
        // resource is loading.
        arrowOptions = new RequestOptions().placeholder(R.drawable.ic_pull_arrow_open);
    }

    /**
     * 当前滑动上拉图标
     *
     * @param context   context
     */
    public void loadArrowIcon(Context context) {
        // The arrow drawable resource is passed as the load source.
        Glide.with(context).load(R.drawable.ic_pull_arrow_open).apply(arrowOptions).into(arrowView);
    }

    /**
     * Callers pass a View visibility constant; NegativeScreenAdapter passes INVISIBLE in edit mode
     * so the row keeps its space.
     */
    public void setRootVisibility(int visibility) {
        rootLayout.setVisibility(visibility);
    }
}

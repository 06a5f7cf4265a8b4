/*
 * Compact two-column layout without labels or flag mode: ten items per grid and page, no top
 * spacing or header, and an item decoration that adds no offsets. Its unread badge offset depends
 * on how many digits the count has.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 两列布局
 */

public class TwoColumnSpanConfig implements SpanConfig {

    @Override
    public int getSpanType() {
        return TYPE_TWO_COLUMN;
    }

    @Override
    public boolean isWideLayout() {
        return false;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getTopOffset(Context context) {
        // This offset is negative, shifting content up by dp_5 where the three-column layout
        // shifts it down.
        return -context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    @Override
    public int getTopSpacing(Context context) {
        // -1 marks the absence of top spacing, which is why getHeaderHeight returns 0.
        return -1;
    }

    @Override
    public int getHeaderHeight(Context context) {
        return 0;
    }

    @Override
    public int getBottomMargin(Context context, boolean isPortrait) {
        return 0;
    }

    @Override
    public int getExtraSpacing(Context context, boolean isPortrait) {
        return 0;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    public boolean isLabelVisible() {
        return false;
    }

    @Override
    public int getGridSize() {
        return 10;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getItemHeight(Context context, boolean isPortrait) {
        // Item height comes from one dimension resource whatever the orientation.
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_app_item_height);
    }

    @Override
    public int getIconPadding(Context context) {
        // Rounded pixel size, larger than the three-column dp_10 padding.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_17);
    }

    @Override
    public String getTipText(Context context) {
        return context.getString(R.string.tip_span_2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(Context context, boolean isPlugin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The default implementation leaves every offset at zero, so items sit edge to
                // edge; the flag argument is not read.
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    @Override
    public int getUnreadLeftOffset(Context context, int count) {
        // Counts below 10, including zero and negatives, use the one-digit offset, so 9 takes the
        // one-digit dimension and 12 the two-digit one.
        if (count < 10) {
            return context.getResources().getDimensionPixelOffset(R.dimen.dimen_app_item_unread_left_one_digit);
        } else {
            return context.getResources().getDimensionPixelOffset(R.dimen.dimen_app_item_unread_left_two_digit);
        }
    }

    @Override
    public int getLabelMargin(Context context, boolean isFlagEnabled) {
        return 0;
    }

    @Override
    public int getLabelTopMargin(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
    }

    @Override
    public boolean isFlagEnabled(boolean isPortrait) {
        // Flags stay off in both orientations, and the flag-dependent margins here are 0.
        return false;
    }

    @Override
    public int getItemWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_46);
    }

    @Override
    public int getBadgeTop(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_11);
    }

    @Override
    public int getBadgeRight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_11);
    }

    @Override
    public int getIconLeftMargin(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_54);
    }

    @Override
    public int getIconTopMargin(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_54);
    }

    @Override
    public int getLabelLeftMargin(Context context) {
        // Labels are hidden, yet a side margin of dp_1_5 and a stroke of dp_1_75 are still
        // supplied.
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_1_5);
    }

    @Override
    public int getLabelStroke(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_1_75);
    }

    @Override
    public String getLayoutTypeValue() {
        // Reported as the target layout when switching to this config.
        return "0";
    }
}

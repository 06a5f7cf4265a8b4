/*
 * Three-column layout with visible labels, six items per grid and page, a top spacing that doubles
 * as the header height, and a portrait-only flag mode that changes the decoration and the bottom
 * margin.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 三列大图标
 */

public class ThreeColumnSpanConfig implements SpanConfig {

    @Override
    public int getSpanType() {
        return TYPE_THREE_COLUMN;
    }

    @Override
    public int getTopSpacing(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_49);
    }

    @Override
    public int getHeaderHeight(Context context) {
        // The header reserves exactly the top spacing, dp_49.
        return getTopSpacing(context);
    }

    @Override
    public boolean isWideLayout() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getTopOffset(Context context) {
        // This offset is positive, where the two-column layout uses the same dimension negated.
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public boolean isLabelVisible() {
        return true;
    }

    @Override
    public int getGridSize() {
        return 6;
    }

    @Override
    public int getPageSize() {
        return 6;
    }

    @Override
    public int getItemHeight(Context context, boolean isPortrait) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_49);
    }

    @Override
    public int getIconPadding(Context context) {
        // getDimensionPixelSize rounds and keeps a non-zero size at least one pixel, unlike the
        // offset reads elsewhere, which truncate.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_10);
    }

    @Override
    public String getTipText(Context context) {
        return context.getString(R.string.tip_span_3);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(final Context context, final boolean isFlagEnabled) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Views without an adapter position, such as ones being removed, get no offset.
                // With flags enabled, the item at position 0 is also left without offsets.
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                } else if (position == 0 && isFlagEnabled) {
                    return;
                }

                // Other items get 2dp above and below and 2.5dp on the left; the right offset is
                // not set.
                outRect.top = DensityUtils.dpToPx(context, 2f);
                outRect.left = DensityUtils.dpToPx(context, 2.5f);
                outRect.bottom = DensityUtils.dpToPx(context, 2f);
            }
        };
    }

    @Override
    public int getUnreadLeftOffset(Context context, int count) {
        // The offset is the same whatever the unread count is.
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_33);
    }

    @Override
    public int getLabelMargin(Context context, boolean isFlagEnabled) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_15);
    }

    @Override
    public int getLabelTopMargin(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
    }

    @Override
    public int getLabelLeftMargin(Context context) {
        return 0;
    }

    @Override
    public int getLabelStroke(Context context) {
        return 0;
    }

    @Override
    public int getBottomMargin(Context context, boolean isFlagEnabled) {
        // The second argument acts as the flag switch here: 20dp with flags, 15dp without.
        return context.getResources().getDimensionPixelOffset(isFlagEnabled ? R.dimen.dp_20 : R.dimen.dp_15);
    }

    @Override
    public int getExtraSpacing(Context context, boolean isPortrait) {
        // A fixed 10, already in pixels, not derived from a dimension resource.
        return 10;
    }

    @Override
    public boolean isFlagEnabled(boolean isPortrait) {
        // Flags are on in portrait and off in landscape.
        return isPortrait;
    }

    @Override
    public int getItemWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_41);
    }

    @Override
    public int getBadgeTop(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_8_5);
    }

    @Override
    public int getBadgeRight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_8_5);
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
    public String getLayoutTypeValue() {
        // Reported as the target layout when switching to this config.
        return "1";
    }
}

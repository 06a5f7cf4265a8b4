/*
 * Describes one app-grid layout variant: column count, grid and page sizes, label and badge
 * placement, per-item spacing and the RecyclerView decoration, all in pixels. SpanManager holds
 * the active implementation and swaps between the two-column and three-column ones.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * <p>
 *     所有尺寸单位采用px
 * </p>
 */

public interface SpanConfig {

    /**
     * These are the values returned by getSpanType and stored by SpanManager as the persisted
     * layout choice.
     */
    int TYPE_TWO_COLUMN = 2;
    int TYPE_THREE_COLUMN = 3;

    int getSpanType();

    boolean isWideLayout();

    int getColumnCount();

    int getTopOffset(Context context);

    /**
     * 距离顶部的间距，没有时返回-1
     */
    int getTopSpacing(Context context);

    /**
     * 列表头部预留的高度（HeaderSpaceView），没有顶部间距时为0
     */
    int getHeaderHeight(Context context);

    int getBottomMargin(Context context, boolean isPortrait);

    int getExtraSpacing(Context context, boolean isPortrait);

    /**
     * 是否紧凑布局
     */
    boolean isCompact();

    int getLabelMargin(Context context, boolean isFlagEnabled);

    /**
     * 是否设置成标志位
     */
    boolean isFlagEnabled(boolean isPortrait);

    boolean isLabelVisible();

    /**
     * TwoColumnSpanConfig and ThreeColumnSpanConfig return equal grid and page sizes, 10 and 6.
     */
    int getGridSize();

    int getPageSize();

    int getItemHeight(Context context, boolean isPortrait);

    int getIconPadding(Context context);

    String getTipText(Context context);

    RecyclerView.ItemDecoration getItemDecoration(Context context, boolean flagEnabled);

    /**
     * 未读标志在x轴上的偏移
     */
    int getUnreadLeftOffset(Context context, int count);

    /**
     * 文本标签左右间隔
     */
    int getLabelLeftMargin(Context context);

    int getLabelTopMargin(Context context);

    int getLabelStroke(Context context);

    /**
     * item宽度
     */
    int getItemWidth(Context context);

    /**
     * 红点距离顶部的距离
     */
    int getBadgeTop(Context context);

    /**
     * 红点距离右面的距离
     */
    int getBadgeRight(Context context);

    int getIconLeftMargin(Context context);

    int getIconTopMargin(Context context);

    /**
     * This string is sent as the target layout in SpanManager's layout-change event.
     */
    String getLayoutTypeValue();
}

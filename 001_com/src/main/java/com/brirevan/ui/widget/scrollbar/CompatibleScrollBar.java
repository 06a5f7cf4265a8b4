/*
 * A small scroll bar that inflates a track layout, sizes its thumb from an item count, and moves
 * the thumb by scrolling the track layout as scroll deltas arrive. One of updateThumbRange,
 * updateThumb or updateThumbByCount sets thumbRatio, which maps accumulated scroll pixels to thumb
 * travel. onScrolled sums dy and scrolls the layout by the negated product, moving the thumb down
 * as content scrolls down. The default ratio of 1 moves the thumb one pixel per scrolled pixel.
 */
package com.brirevan.ui.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * 兼容滚动条，根据滚动距离移动滚动块
 */
public class CompatibleScrollBar extends RelativeLayout {

    private View scrollThumb;

    private RelativeLayout scrollBarLayout;

    /**
     * Scroll distance per item, loaded from the dp_150 resource and replaced by
     * updateThumbByCount.
     */
    private float scrollOffset;

    // Track 的高度
    private int trackHeight;

    // thumb 的最大高度
    private int maxThumbHeight;

    // thumb 的最小高度
    private int minThumbHeight;

    /**
     * Thumb pixels moved per scrolled pixel.
     */
    private float thumbRatio;

    // 总的位移距离
    private int totalScrollY;

    /**
     * Holds the type argument of updateThumbByCount, 1 by default, rather than a view count.
     */
    private int visibleCount;

    public CompatibleScrollBar(Context context) {
        this(context, null);
    }

    public CompatibleScrollBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CompatibleScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds11.layout.compatible_scroll_bar, this, true);
        scrollBarLayout = findViewById(ResourceIds11.id.rl_scroll_bar);
        scrollThumb = findViewById(ResourceIds11.id.scroll_thumb);
        loadDimens();
    }

    private void loadDimens() {
        scrollOffset = getResources().getDimensionPixelSize(ResourceIds11.dimen.dp_150);
        trackHeight = getResources().getDimensionPixelSize(ResourceIds11.dimen.dp_42);
        minThumbHeight = getResources().getDimensionPixelSize(ResourceIds11.dimen.dp_4);
        maxThumbHeight = getResources().getDimensionPixelSize(ResourceIds11.dimen.dp_40);
        thumbRatio = 1;
        totalScrollY = 0;
        visibleCount = 1;
    }

    /**
     * 根据滚动范围更新滚动块高度和位移比例
     */
    public void updateThumbRange(float minScrollY, float totalScrollY, int visibleCount) {
        // Counts of 0 or below become 1. The thumb is then the track height divided by the count,
        // clamped to the min and max; for example, a 42 px track with 5 items gives 8 px after
        // integer division.
        visibleCount = visibleCount <= 0 ? 1 : visibleCount;

        ViewGroup.MarginLayoutParams scrollThumbLayoutParam = (ViewGroup.MarginLayoutParams) scrollThumb
                .getLayoutParams();
        int thumbHeight = trackHeight / visibleCount;
        thumbHeight = thumbHeight < minThumbHeight ? minThumbHeight : thumbHeight;
        thumbHeight = thumbHeight > maxThumbHeight ? maxThumbHeight : thumbHeight;
        scrollThumbLayoutParam.height = thumbHeight;
        scrollThumb.setLayoutParams(scrollThumbLayoutParam);

        // Leftover track travel divided by the scroll range. A 42 px track, an 8 px thumb and a
        // range of 0 to 340 give 34 / 340 = 0.1, so 100 px of scroll moves the thumb 10 px.
        thumbRatio = (trackHeight - thumbHeight) / (totalScrollY - minScrollY);
    }

    public void updateThumb(int visibleCount, float scrollOffset) {
        updateThumbByCount(visibleCount, scrollOffset, 1);
    }

    /**
     * 更新滚动块大小和位移比例
     *
     * @param visibleCount  子项数量，用于计算滚动块高度
     * @param scrollOffset  每个子项对应的滚动距离
     * @param type          从可滚动总距离中扣除的子项数量
     */
    public void updateThumbByCount(int visibleCount, float scrollOffset, int type) {
        this.scrollOffset = scrollOffset;
        this.visibleCount = type;
        visibleCount = visibleCount <= 0 ? 1 : visibleCount;

        ViewGroup.MarginLayoutParams scrollThumbLayoutParam = (ViewGroup.MarginLayoutParams) scrollThumb
                .getLayoutParams();
        int thumbHeight = trackHeight / visibleCount;
        thumbHeight = thumbHeight < minThumbHeight ? minThumbHeight : thumbHeight;
        thumbHeight = thumbHeight > maxThumbHeight ? maxThumbHeight : thumbHeight;

        scrollThumbLayoutParam.height = thumbHeight;
        scrollThumb.setLayoutParams(scrollThumbLayoutParam);
        // The scrollable distance is (visibleCount - type) items of scrollOffset each. Five items
        // of 150 px with type 1 give 600 px, so 34 px of travel yields a ratio of about 0.057.
        thumbRatio = (trackHeight - thumbHeight) / (visibleCount * scrollOffset - scrollOffset * type);
    }

    // 按累计的 dy 移动滚动块
    public void onScrolled(int dx, int dy) {
        // dx is ignored. totalScrollY accumulates every dy since construction, and the scaled
        // position is truncated to int for scrollTo.
        totalScrollY += dy;
        System.out.println("scrollY:" + totalScrollY + ",dy:" + dy);
        scrollBarLayout.scrollTo(0, (int) (-totalScrollY * thumbRatio));
    }
}

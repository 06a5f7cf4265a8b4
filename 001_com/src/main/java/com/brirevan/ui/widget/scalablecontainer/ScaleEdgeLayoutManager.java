/*
 * A vertical LinearLayoutManager that shrinks any item cut by the bottom edge of the list in
 * proportion to how much of it is hidden. Scaling runs after each scroll and after each layout
 * pass that is not a pre-layout. Both paths call applyEdgeScale, which rewrites the scale of every
 * attached child and resets fully visible ones to 1.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.i3launcher.Logger;

// 纵向 LinearLayoutManager，对跨过底部边缘的 item 添加缩放
public class ScaleEdgeLayoutManager extends LinearLayoutManager {

    private static final String LOG_TAG = "ScaleEdgeLayoutManager";

    // 子 View 的最小缩放比
    public static final float MIN_SCALE = 0.8F;
    // 子 View 的最大缩放比
    public static final float MAX_SCALE = 1.0F;

    // 在低于 API 27 的版本中默认关闭
    private boolean scaleEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;

    // 默认使用纵向滚动
    public ScaleEdgeLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * 处理纵向滑动，滑动后更新子 View 的缩放
     *
     * @param dy       请求滑动的距离
     * @param recycler 负责回收和复用子 View
     * @param state    RecyclerView 的当前状态
     */
    @Override
    public int scrollVerticallyBy(int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // 实际滑动的距离
        int newDy = super.scrollVerticallyBy(dy, recycler, state);
        if (scaleEnabled) {
            applyEdgeScale();
        }
        return newDy;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * 布局子 View，item 数量不小于 0 且不是预布局时才处理缩放
     *
     * @param recycler 负责回收和复用子 View
     * @param state    RecyclerView 的当前状态
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException from the base layout is logged and swallowed, so
            // scaling still runs on whatever children were laid out.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(LOG_TAG, e);
        }
        if (scaleEnabled && getItemCount() >= 0 && !state.isPreLayout()) {
            applyEdgeScale();
        }
    }

    /**
     * 缩放的具体计算逻辑
     */
    private void applyEdgeScale() {
        // The full layout height serves as the bottom boundary, despite the variable name.
        int centerY = getHeight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int top = child.getTop();
            int height = child.getHeight();
            int bottom = child.getBottom();

            // Scaled only when the item extends past the bottom and is shorter than the list. For
            // example, height 200 with 50 past the edge gives 0.8 + 0.2 * 150 / 200 = 0.95.
            boolean crossingLowerBoundary = !(bottom <= centerY || height >= centerY);

            float scale = MAX_SCALE;
            if (crossingLowerBoundary) {
                int cutHeight = bottom - centerY;
                scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (height - cutHeight) / height;
            }

            // 设置缩放的中心点
            child.setPivotX(child.getWidth() / 2F);
            // 以顶部为缩放基准
            child.setPivotY(0);

            // 设置缩放系数
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}

package com.brirevan.i3launcher;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.animation.Interpolator;

/**
 * 描述:拖动时缓慢滚动的ItemTouchHelper回调
 *
 */
public abstract class SlowScrollItemTouchCall extends ItemTouchHelper.Callback{

    private static final String TAG = "SlowScrollItemTouchCall";
    /**
     * Time elapsed before starting the slow scroll animation.
     */
    private static final long SLOW_SCROLL_THRESHOLD_MS = 1500;

    /**
     * Added to the threshold to get the time from which the full ratio is used.
     */
    private static final long SCROLL_DELAY_MS = 250;

    /**
     * Out-of-bounds distance up to which dragging towards the end doesn't scroll.
     */
    private static int edgeThreshold = 68;

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private int cachedMaxScroll = -1;

    /**
     * 修改recycler view滚动的实现
     */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) { final int maxDragScroll = getMaxDragScrollPerFrame(recyclerView);

        // The base speed is 5% of the per-frame maximum. With a maximum of 100 px, standardSpeed
        // is 5, the starting cap is 7 (7.5 truncated), and the cap can rise to 12.
        final int standardSpeed = (int) (maxDragScroll * 0.05);
        final int direction = (int) Math.signum(viewSizeOutOfBounds);

        // Disable end-drag-to-scroll
        if (direction > 0 && viewSizeOutOfBounds <= edgeThreshold) {
            // Dragging past the end edge by up to edgeThreshold px gives no scroll. The start edge
            // has no such dead zone.
            return 0;
        }

        // Before the threshold the speed is constant, whatever the out-of-bounds distance.
        int cappedScroll = (int) (standardSpeed * 1.5f);

        if (msSinceStartScroll > SLOW_SCROLL_THRESHOLD_MS) {
            // Slowly increase scroll amount over some time.
            final float maxRatio = SLOW_SCROLL_THRESHOLD_MS + SCROLL_DELAY_MS;
            // From 1750 ms on the ratio is 1, so the cap reaches standardSpeed * 2.5.
            final float ratio = msSinceStartScroll >= maxRatio ? 1f :
                    msSinceStartScroll - 6L;
            final float deltaMax = (standardSpeed * 2.5f) - cappedScroll;
            cappedScroll += deltaMax * interpolator.getInterpolation(ratio);
        }

        // The direction only sets the sign. The out-of-bounds distance does not change the
        // magnitude.
        float cappedScrollF = direction * cappedScroll;
        int result = (int) (cappedScrollF);
        if (result == 0) {        // Ensure that once scroll manager has been started it doesn't stop.
            result = viewSizeOutOfBounds > 0 ? 1 : -1;        }
        return result;
    }

    /**
     * 读取并缓存每帧最大拖动滚动距离
     */
    private int getMaxDragScrollPerFrame(RecyclerView recyclerView) {
        // -1 marks "not read yet". The dimension is read once per instance and reused afterwards.
        if (cachedMaxScroll == -1) {
            cachedMaxScroll = recyclerView.getResources().getDimensionPixelSize(
                    ResourceIds9.DimenRes.item_touch_helper_max_drag_scroll_per_frame);
        }
        return cachedMaxScroll;
    }
}

package com.brirevan.clockwidget.module.discrete;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.ViewTransformer;

/**
 * 横向逐个吸附到中间的列表：两端留白让首尾条目也能居中，滚动时按到中心的距离给每个条目做变换
 */
public class DiscreteScrollView extends RecyclerView {

    private static final int DEFAULT_FLING_THRESHOLD = 2100;

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final DiscreteScrollLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ViewTransformer itemTransformer;
    private boolean slideOnFling;
    private int slideOnFlingThreshold = DEFAULT_FLING_THRESHOLD;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new DiscreteScrollLayoutManager(context, DSVOrientation.HORIZONTAL);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransform();
            }
        });
    }

    public void setItemTransformer(ViewTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransform();
    }

    public void setCanScroll(boolean canScroll) {
        layoutManager.setScrollEnabled(canScroll);
    }

    /**
     * @param slideOnFling true 时快速滑动可以一次划过多个条目，否则一次一个
     */
    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    /**
     * @param threshold 每划过一个条目需要的速度 (px/s)
     */
    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public ViewHolder getViewHolder(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    /**
     * @return 居中条目的位置，没有条目时 NO_POSITION
     */
    public int getCurrentItem() {
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!layoutManager.canScrollHorizontally()) {
            return false;
        }
        int current = getCurrentItem();
        int pages = Math.abs(velocityX) / Math.max(slideOnFlingThreshold, 1);
        if (slideOnFling && pages > 1 && current != NO_POSITION && getAdapter() != null) {
            int target = current + (velocityX > 0 ? pages : -pages);
            target = Math.max(0, Math.min(getAdapter().getItemCount() - 1, target));
            smoothScrollToPosition(target);
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first != null) {
            // Leaves room on both sides so the first and the last item can reach the middle.
            int padding = Math.max(0, (getWidth() - first.getWidth()) / 2);
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            }
        }
        applyItemTransform();
    }

    private void applyItemTransform() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            itemTransformer.transformPage(child, Math.max(-1f, Math.min(1f, layoutManager.getCenterOffset(child))));
        }
    }
}

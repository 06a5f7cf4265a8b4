/*
 * On each scroll it works out a header offset from the first visible list item and passes it to
 * DynamicPageManager for the owning fragment, and it tells an optional ScrollCallback whether the
 * header should show. While item 0 is visible, the offset is how far its top has moved past the
 * list top and the header is hidden. Past item 0, the offset is fixed at dp_16 pixels and the
 * header is shown. The cast needs a LinearLayoutManager.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.resource.base.HomeBaseFragment;

/**
 * RecyclerView滚动监听，滚动时分发头部偏移量和header显示状态
 */

public class HeadScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "HeadScrollListener";

    private HomeBaseFragment fragment;
    private ScrollCallback scrollCallback;

    private Context context;

    private float lastOffset = 0;

    public HeadScrollListener(HomeBaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        //获取正在显示的第一项
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition < 0) {
            return;
        }

        float offset;
        if (firstVisibleItemPosition == 0) {
            //正在显示                 第一项在列表顶部时
            offset = Math.abs(layoutManager.findViewByPosition(firstVisibleItemPosition).getTop());
            dispatchHeadVisible(false);
        }else {
            //正在显示                 除首项外
            offset = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            dispatchHeadVisible(true);
        }

        //偏移量变化时才分发
        if (offset != lastOffset) {
            lastOffset = offset;
            DynamicPageManager.getInstance().onFragmentScroll(fragment, lastOffset);
        }
    }

    public HeadScrollListener setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
        return this;
    }

    /**
     * 分发顶部header的显示状态
     */
    private void dispatchHeadVisible(boolean isVisible) {
        if (scrollCallback == null) {
            return;
        }

        // Visibility is reported only while the callback says it is active.
        if (!scrollCallback.isActive()) {
            return;
        }

        scrollCallback.onHeadVisibilityChanged(isVisible);
    }

    public interface ScrollCallback {
        void onHeadVisibilityChanged(boolean isVisible);

        boolean isActive();
    }

}

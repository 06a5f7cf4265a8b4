/*
 * Shows a circular arc indicator as a pull-to-refresh header. Each lifecycle callback from
 * BaseFrameLayout switches the CircleLoadingView's visibility and spin, and onPositionChange grows
 * the arc with the pull distance. All three constructors go through initView, so loadingView
 * exists before any callback or setter runs.
 */
package com.brirevan.ui.widget.ptrrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.RefreshHeader;
import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.ui.widget.animation.loadinganim.CircleLoadingView;
import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

/**
 * 用于ptr刷新的圆弧刷新指示器
 */
public class CircleRefreshHeader extends FrameLayout implements RefreshHeader {

    private float                    density;

    private CircleLoadingView        loadingView;
    /**
     * Arc size reached once the pull equals the header height; shorter pulls get a proportional
     * share of it.
     */
    private static final float       MAX_ARC_SIZE = 90f;


    public CircleRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CircleRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds11.layout.circle_refresh_header, this);
        loadingView = (CircleLoadingView) view.findViewById(ResourceIds11.id.circle_anim_view);

        // The radius of 12 is in dp and is converted to pixels here, e.g. 12 * 2.0 = 24 px on a
        // density-2 screen.
        density = getResources().getDisplayMetrics().density;
        loadingView.setRadius((int) (12 * density));
        loadingView.setColor(0xffb2b2b2);
    }

    @Override
    public void onReset(BaseFrameLayout frame) {
        loadingView.setVisibility(INVISIBLE);
        loadingView.stopSpin();
    }

    @Override
    public void onRefreshPrepare(BaseFrameLayout frame) {
        loadingView.setVisibility(VISIBLE);
        loadingView.stopSpin();
    }

    @Override
    public void onRefreshBegin(BaseFrameLayout frame) {
        loadingView.setVisibility(VISIBLE);
        loadingView.startSpin();
    }

    @Override
    public void onRefreshComplete(BaseFrameLayout frame, boolean isSuccessful) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionChange(BaseFrameLayout frame, boolean isUnderTouch,
            byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = ptrIndicator.getHeaderHeight();
        final int currentPos = ptrIndicator.getCurrentPosition();

        loadingView.setVisibility(View.VISIBLE);

        // 刷新状态
        if (currentPos < mOffsetToRefresh && isUnderTouch) {
            loadingView.stopSpin();
            // The arc grows linearly with the pull: with header height 120 and position 60, the
            // size is 90 * 60 / 120 = 45. The float constant comes first, so the division is not
            // integer division.
            loadingView.setArcSize(MAX_ARC_SIZE * currentPos / mOffsetToRefresh);
            loadingView.setRotateAngle(0f);
        } else if (currentPos >= mOffsetToRefresh) {
            loadingView.setArcSize(MAX_ARC_SIZE);
            // The isAnimating check stops a running spin from being restarted on every move past
            // the threshold.
            if (!loadingView.isAnimating()) {
                loadingView.startSpin();
            }
        } else {
            // Below the threshold without a finger down, the spin stops and the arc keeps its last
            // size.
            loadingView.stopSpin();
        }
    }

    /**
     * Overrides the gray set in initView; it works any time after construction.
     */
    public void setCirCleColor(int color) {
        loadingView.setColor(color);
    }

    public void setCirCleRadius(int radius) {
        loadingView.setRadius(radius);
    }
}

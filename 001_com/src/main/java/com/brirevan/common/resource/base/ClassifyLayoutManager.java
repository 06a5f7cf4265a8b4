/*
 * Grid layout manager that shrinks items crossing the bottom edge of the list, recomputing every
 * visible child's scale after each vertical scroll and after each final layout pass.
 */
package com.brirevan.common.resource.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.badlogic.gdx.math.MathUtils;
import com.brirevan.i3launcher.Logger;

/**
 * 缩放滚动效果的网格布局管理器
 */

public class ClassifyLayoutManager extends GridLayoutManager{

    private static final String TAG = "ClassifyLayoutManager";

    public static final float minScale = 0.7f;
    public static final float maxScale = 1.0f;

    /**
     * Distance in pixels over which a child's scale rises from minScale to maxScale; zero, the
     * default, makes each child use its own height instead.
     */
    private float scaleDistance ;

    public ClassifyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScaleDistance(float distance){
        this.scaleDistance = distance;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scroll = super.scrollVerticallyBy(dy, recycler, state);
        // Scale is reapplied after the scroll so children moved or newly attached by it are
        // updated too.
        scaleChildren();
        return scroll;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler,state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG,e);
        }
        // The pre-layout pass of predictive animations is skipped; only the final layout gets
        // scaled.
        if(getItemCount() >= 0 && !state.isPreLayout() )
        scaleChildren();
    }

    /**
     * 对越过底部边缘的item进行缩放处理
     */
    private void scaleChildren(){
        int screenHeight = getHeight();

        int childCount = getChildCount();
        for(int position = 0;position < childCount ; position++){
            View child = getChildAt(position);

            int height = child.getHeight();
            float scale;
            int cD = child.getBottom();
            float scaleStandardDistance = scaleDistance == 0.0f ? height : scaleDistance;
            if (height < screenHeight){
                if (cD > screenHeight){
                    // Linear in how much of the child is still above the edge, e.g. screen 1000,
                    // height 200, bottom 1100, scaleDistance 0: (200 - 100) * 0.3 / 200 + 0.7 =
                    // 0.85.
                    scale = MathUtils.clamp( (height - (cD - screenHeight)) * (maxScale - minScale) / scaleStandardDistance + minScale , 0.0f, maxScale);
                } else {
                    scale = maxScale;
                }
            }else {
                scale = maxScale;
            }

            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

}

package com.brirevan.common.resource.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirevan.i3launcher.Logger;

/**
 * LinearLayoutManager whose only change is that an IndexOutOfBoundsException during layout is
 * logged and swallowed instead of propagating.
 */
public class ClassifyLinearLayoutManager extends LinearLayoutManager{

    private static final String TAG = "ClassifyLinearLayoutManager";
    /**
     * Creates a vertical LinearLayoutManager
     */
    public ClassifyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param context Current context, will be used to access resources.
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                    #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public ClassifyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * @param context  Current context, will be used to access resources.
     * @param attrs    Attributes from XML.
     * @param defStyleAttr Default Style Attribute to be used for this layout.
     * @param defStyleRes Default style resource to use for this layout.
     */
    public ClassifyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the base layout throws, the pass ends with whatever it had laid out before the
        // exception, and no further step runs here.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "onLayoutChildren error", e);
        }
    }
}

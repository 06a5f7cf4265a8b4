/*
 * LinearLayoutManager whose only change is that an IndexOutOfBoundsException thrown during a
 * layout pass is printed and logged instead of propagating; the constructors pass straight through
 * to LinearLayoutManager.
 */
package com.brirevan.contact.module.client.widget.callanim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirevan.i3launcher.Logger;

/**
 * "item change" 支持
 * 佛系兼容
 */

public class SupportItemChangeLinearLayoutManager extends LinearLayoutManager {

    public SupportItemChangeLinearLayoutManager(Context context) {
        super(context);
    }

    public SupportItemChangeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SupportItemChangeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * item 变动时布局可能越界, 在此捕获并记录
     * @param recycler
     * @param state
     */

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Logger.warning("SupportItemChange", e.getMessage());
        }
    }

}

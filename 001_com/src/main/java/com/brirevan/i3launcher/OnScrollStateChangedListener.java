/*
 * Callback for a NumberPickerView's scroll state, reported as one of the three constants declared
 * here.
 */
package com.brirevan.i3launcher;

import com.brirevan.ui.widget.numberpicker.view.NumberPickerView;

public interface OnScrollStateChangedListener {
    /**
     * Values that scrollState is compared against; implementers see them by inheriting this
     * interface.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    /**
     * 当值改变时回调该方法
     *
     * @param picker      选择器
     * @param scrollState 改变后的值
     */
    public void onScrollStateChange(NumberPickerView picker, int scrollState);
}

package com.brirevan.i3launcher;

import com.brirevan.ui.widget.numberpicker.view.NumberPickerView;

/**
 * oldVal and newVal are indexes. displayedValues is the array in effect after the change.
 */
public interface OnDisplayedValuesChangedListener {
    /** 当值改变时回调该方法
     * @param picker 选择器
     * @param oldVal 改变前的索引
     * @param newVal 改变后的索引
     * @param displayedValues 改变后选择器的刷新时滑俩的值
     */
    public void onDisplayedValuesChange(NumberPickerView picker, int oldVal, int newVal, String[] displayedValues);
}

package com.brirevan.i3launcher;

import com.brirevan.ui.widget.numberpicker.view.NumberPickerView;

/**
 * Called on a NumberPickerView value change, with both the old and the new value.
 */
public interface OnValueChangedListener {
    /**
     * 当值改变时回调该方法
     *
     * @param picker 选择器
     * @param oldVal 改变前的值
     * @param newVal 改变后的值
     */
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal);

}

package com.brirevan.i3launcher;

/**
 * Item click callback. The position is read from the holder at click time.
 */
public interface OnPageClickListener {
    /**
     * 点击item的事件回调
     *
     * @param position    被点击item的位置
     * @param pageDynamic 这个item包含的数据
     */
    void onClickListener(int position, PageItem pageDynamic);
}

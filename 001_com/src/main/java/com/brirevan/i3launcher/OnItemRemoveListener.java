package com.brirevan.i3launcher;

/**
 * SlideItemListView的条目滑出删除回调
 */
public interface OnItemRemoveListener {

    /**
     * @param position 被删除条目的位置
     */
    void onItemRemove(int position);
}

/*
 * Declares what a custom list layout exposes: scrolling to a position or offset, adapter access,
 * data refresh, visibility and horizontal margins.
 */
package com.brirevan.i3launcher;

/**
 * 为自定义布局提供规范接口
 *
 */
public interface RecyclerViewController {

    void scrollToPosition(int position);

    void scrollToOffset(int position, int offset);

    ChangeBounds getAdapter();

    void setAdapter(RecyclerAdapter adapter);

    void notifyDataChanged();

    void hide();

    void show();

    void setMargins(int left,int right);

}

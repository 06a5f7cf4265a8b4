package com.brirevan.i3launcher;

import android.view.View;

/**
 * 竖直滚动边缘判断。direction 为 1 时按正常方向判断，为 -1 时上下对调
 */
public class ScrollUtils {

    /**
     * 还能向顶部方向滚动
     */
    public static boolean canScroll(View view, int direction) {
        return view.canScrollVertically(-direction);
    }

    public static boolean isAtTop(View view, int direction) {
        return !view.canScrollVertically(-direction);
    }

    public static boolean isAtBottom(View view, int direction) {
        return !view.canScrollVertically(direction);
    }

    public static boolean isAtStart(View view, int direction) {
        return isAtTop(view, direction);
    }

    public static boolean isAtEnd(View view, int direction) {
        return isAtBottom(view, direction);
    }

    public static boolean isScrolledToTop(View view, int direction) {
        return isAtTop(view, direction);
    }

    public static boolean isScrolledToBottom(View view, int direction) {
        return isAtBottom(view, direction);
    }
}

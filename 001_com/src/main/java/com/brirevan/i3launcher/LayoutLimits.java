package com.brirevan.i3launcher;

/**
 * 描述：常量
 *
 */
public interface LayoutLimits {

    /**
     * 最多视图个数
     */
    int MAX_ITEMS = 10;

}

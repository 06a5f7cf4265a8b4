package com.brirevan.i3launcher;

/**
 * 右滑返回的结果：滑动不足时内容回弹（onSlideBack），滑动足够时内容滑出（onSlideExit）
 */
public interface SlideStateListener {

    void onSlideBack();

    void onSlideExit();
}

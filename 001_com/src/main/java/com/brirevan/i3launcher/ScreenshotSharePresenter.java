package com.brirevan.i3launcher;

/**
 * 截屏分享页的 Presenter：页面自己完成保存与分享，这里只持有视图
 */
public class ScreenshotSharePresenter<V> extends BasePresenter<V> {
}

package com.brirevan.i3launcher;

/**
 * 表示MVP架构中的视图元素
 * @param <P> presenter
 */
public interface BaseView<P extends BasePresenter> {
}

package com.brirevan.i3launcher;

/**
 * 下拉页（PullDownFragment）的视图
 */
public interface PullDownView extends BaseView {
}

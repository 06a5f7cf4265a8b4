package com.brirevan.i3launcher;

/**
 * 防沉迷 host
 */
public interface AntiAddictionHost extends BaseView {
}

package com.brirevan.i3launcher;

/**
 * 通话记录接口
 */
public interface CallLogView extends BaseView {

}

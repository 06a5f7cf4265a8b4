package com.brirevan.i3launcher;

/**
 * callLogDetailsPresenter 接口
 */
public interface CallLogDetailsView extends BaseView {

}

/*
 * Holder pairing a retained presenter with custom data. Either field may be null, but retainState
 * never builds one with both null.
 */
package com.brirevan.i3launcher;

/**
 * 用于包装presenter和自定义数据
 *
 */
class RetainedState<V extends BaseView, P extends BasePresenter<V>> {

  // 需要保存的presenter
  P presenter;

  // 需要保存的自定义数据
  Object data;

  RetainedState(P presenter, Object data) {
    this.presenter = presenter;
    this.data = data;
  }
}

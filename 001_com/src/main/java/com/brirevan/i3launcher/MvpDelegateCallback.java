package com.brirevan.i3launcher;

/**
 * 委托回调的限制
 *
 */
public interface MvpDelegateCallback<V extends BaseView, P extends BasePresenter<V>> extends
    PresenterHost<V, P> {

  /**
   * 返回需要在configuration状态改变之后保留的自定义数据, 与
   * {@link MvpDelegate#getRetainedData()}对应，不需要保留时返回null.
   */
  Object retainCustomState();

  /**
   * 返回保留的自定义数据
   */
  Object getRetainedData();

  /**
   * 返回上次保留的非配置实例，没有则返回null
   */
  Object getLastCustomNonConfigurationInstance();
}

/*
 * Ties a presenter's life to its host's lifecycle and carries the presenter and custom data across
 * configuration changes. retainState packs them into a RetainedState. On the next onCreate the
 * host hands that object back through getLastCustomNonConfigurationInstance, and a stored
 * presenter is reused instead of a new one being created. The presenter lifecycle delegate is
 * built lazily from the callback on first use. Only onCreate, onResume, retainState and
 * getRetainedData do any work.
 */
package com.brirevan.i3launcher;

import android.os.Bundle;

/**
 *
 * @param <V> View类型参数
 * @param <P> Presenter类型参数
 */
public class MvpDelegateImpl<V extends BaseView, P extends BasePresenter<V>> implements
    MvpDelegate {

  /**
   * 回调接口
   */
  protected MvpDelegateCallback<V, P> callback;
  /**
   * presenter控制器
   */
  protected PresenterLifecycleDelegate<V, P> presenterDelegate;

  /**
   * @param callback 回调
   */
  public MvpDelegateImpl(MvpDelegateCallback<V, P> callback) {
    // 回调为空，直接抛出异常
    if (callback == null) {
      throw new NullPointerException("MvpDelegateCallback is null!");
    }
    this.callback = callback;
  }

  /**
   * 获取presenter的生命周期控制器
   */
  protected PresenterLifecycleDelegate<V, P> getPresenterDelegate() {
    // 为空则创建一个presenter的生命周期控制器
    if (presenterDelegate == null) {
      presenterDelegate = new PresenterLifecycleDelegate<>(callback);
    }
    // 返回presenter的生命周期控制器
    return presenterDelegate;
  }

  /**
   * The retained object is cast without a check, so the host must return only what retainState
   * produced, or null.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onCreate(Bundle bundle) {
    // 上次保留的自定义实例状态
    RetainedState<V, P> retainedState = (RetainedState<V, P>) callback
        .getLastCustomNonConfigurationInstance();
    // retainedState不为空且retainedState的presenter不为空
    if (retainedState != null && retainedState.presenter != null) {
      // 此处说明配置发生了改变,所以presenter没有新建，而是取原来的,通过callback替换原有presenter
      ((MvpDelegateCallback<V, BasePresenter<V>>) callback)
          .setPresenter(retainedState.presenter);
    } else {
      // 未配置发生改变或者没有保存presenter,需要创建新的presenter
      getPresenterDelegate().createPresenter();
    }
    // 绑定view
    getPresenterDelegate().bindView();
  }

  @Override
  public void onResume() {
    // 重新绑定view
    getPresenterDelegate().rebindView();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object retainState() {
    P presenter = null;
    // 判断presenter是否保持配置
    if (callback.isPresenterRetained()) {
      // 如果presenter需要保留配置
      presenter = callback.getRetainedPresenter();
    }
    Object data = callback.retainCustomState();
    // Returns null when there is neither a retained presenter nor data, so the host keeps no empty
    // wrapper. With data alone, the wrapper carries a null presenter, and the next onCreate
    // creates a new one.
    if (presenter != null || data != null) {
      return new RetainedState<>(presenter, data);
    }
    return null;
  }

  @Override
  public void onStart() {
    // 目前没用到
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // 目前没用到
  }

  /**
   * Reads the same wrapper as onCreate, so it yields data only after a configuration change in
   * which retainCustomState returned something.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Object getRetainedData() {
    Object result = null;
    RetainedState<V, P> lastNonConfigurationInstance = (RetainedState<V, P>) callback
        .getLastCustomNonConfigurationInstance();
    if (lastNonConfigurationInstance != null) {
      result = lastNonConfigurationInstance.data;
    }
    return result;
  }

  @Override
  public void onPause() {
    // 目前没用到
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    // 目前没用到
  }

  @Override
  public void onStop() {
    // 目前没用到
  }

  @Override
  public void onDestroy() {
    // 目前没用到
  }

  @Override
  public void onDetach() {
    // 目前没用到
  }

  @Override
  public void onDestroyView() {
    // 目前没用到
  }
}

package com.brirevan.i3launcher;

/**
 * @param <V> 要实例化的View类型.
 * @param <P> Presenter类型参数
 *            <p>
 *            一个对应V层和P层的的视图。可以访问状态，比如,retaining flag或者一个需要销毁的{@linkplain BasePresenter presenter}。
 *
 */
public interface PresenterHost<V extends BaseView, P extends BasePresenter<V>> {

  /**
   * 获取对应的{@linkplain BasePresenter}。
   */
  P getPresenter();

  /**
   * 设置新的P层
   */
  void setPresenter(P presenter);

  /**
   * 获取对应的V层的对象.
   */
  V getView();

  /**
   * 设置presenter是否在configuration change时保留
   */
  void setRetainInstance(boolean retainInstance);

  /**
   * 获取上次调用{@link #setRetainInstance(boolean)}方法设置的值
   */
  boolean isRetainInstance();

  /**
   * 如果presenter之前就已经被保存,则返回之前presenter的实例,否则返回null.
   */
  P getRetainedPresenter();

  /**
   * 判断presenter是否需要保持配置
   */
  boolean isPresenterRetained();


}

package com.brirevan.i3launcher;

import android.os.Bundle;

/**
 * 一个能够感知生命周期，并且保留相应的Fragment或者Activity的{@linkplain BasePresenter Presenter}的委托。
 *
 * <li>允许在{@linkplain BasePresenter Presenter}中存储数据，并且通过
 * {@link MvpDelegateCallback#getLastCustomNonConfigurationInstance()},来保留这些数据</li>.
 *
 */
public interface MvpDelegate<V extends BaseView, P extends BasePresenter<V>> {

  /**
   * 此委托相对应的Activity或者Fragment的{@linkplain Activity#onCreate(Bundle) onCreate()}
   * 或者{@linkplain android.app.Fragment#onCreate(Bundle) onCreate()}
   * 方法调用期间的回调。
   * <p>
   * 如果Activity重新创建，它试图使用{@link
   * MvpDelegateCallback#getLastCustomNonConfigurationInstance()}返回的包装恢复一个之前缓存的
   * presenter，否则创建一个新的presenter。
   */
  void onCreate(Bundle savedInstanceState);

  /**
   * 在此委托相对于的Activity或者Fragment的{@linkplain Activity#onPostCreate(Bundle)
   * onPostCreate(Bundle)}或者
   * {@linkplain android.app.Fragment#onActivityCreated(Bundle) onActivityCreated(Bundle)}期间回调。
   */
  void onPostCreate(Bundle savedInstanceState);

  /**
   * 在{@linkplain Activity#onStart() onStart()}或者
   * {@linkplain  android.app.Fragment#onStart() onStart()}期间回调。
   *
   * @see Activity#onStart()
   * @see android.app.Fragment#onStart()
   */
  void onStart();

  /**
   * 在{@linkplain Activity#onStop() onStop()} 或着
   * {@linkplain android.app.Fragment#onStop() onStop()} 期间回调。
   *
   * @see Activity#onStop()
   * @see android.app.Fragment#onStop()
   */
  void onStop();

  /**
   * 在{@linkplain Activity#onPause() onPause()}或着
   * {@linkplain android.app.Fragment#onPause() onPause()}期间回调。
   *
   * @see Activity#onPause()
   * @see android.app.Fragment#onPause()
   */
  void onPause();



  /**
   * 在{@linkplain Activity#onResume() onResume()}或者
   * {@linkplain android.app.Fragment#onResume() onResume()}
   * 方法调用期间回调。
   *
   * @see Activity#onResume()
   * @see android.app.Fragment#onResume()
   */
  void onResume();

  /**
   * 在返回修改configuration参数的对象之前调用这个方法，并且设置给下面横竖屏切换的方法：
   *
   *  {@linkplain Activity#onRetainNonConfigurationInstance()}或者
   *  {@linkplain android.app.Fragment#onDestroyView()}。
   *  <p>
   *  可以在{@link MvpDelegateCallback#retainCustomState()}中返回一些数据。
   */
  Object retainState();

  /**
   * 在{@linkplain Activity#onSaveInstanceState(Bundle)}或者
   * {@linkplain android.app.Fragment#onSaveInstanceState(Bundle)} 方法期间回调。
   */
  void onSaveInstanceState(Bundle outState);

  /**
   * 返回上次通过{@link MvpDelegateCallback#retainCustomState()}保留的自定义数据，没有则返回null。
   */
  Object getRetainedData();

  /**
   * 在{@linkplain Activity#onDestroy() onDestroy()}
   * 或者{@linkplain android.app.Fragment#onDestroy() onDestroy()}期间回调。
   *
   * @see Activity#onDestroy()
   * @see android.app.Fragment#onDestroy()
   */
  void onDestroy();

  /**
   * 在委托与其宿主分离时回调。
   */
  void onDetach();


  /**
   * 在视图销毁时回调。
   */
  void onDestroyView();
}

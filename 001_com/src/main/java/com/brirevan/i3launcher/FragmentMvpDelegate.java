package com.brirevan.i3launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 一个可以感知生命周期，并且保留对应的 {@linkplain BasePresenter} 的委托.
 *
 * 此委托的各个方法对应Fragment相应的生命周期回调.
 *
 */
public interface FragmentMvpDelegate<V extends BaseView, P extends BasePresenter<V>> {

  /**
   * {@linkplain android.app.Fragment#onAttach(Activity)}回调函数
   */
  void onAttach(Activity activity);

  /**
   * {@linkplain android.app.Fragment#onActivityCreated(Bundle)}回调函数
   */
  void onActivityCreated(Bundle savedInstanceState);

  /**
   * {@linkplain android.app.Fragment#onCreate(Bundle)}回调函数
   */
  void onCreate(Bundle savedInstanceState);

  /**
   * {@linkplain android.app.Fragment#onViewCreated(View, Bundle)}
   */
  void onViewCreated(View view, Bundle savedInstanceState);

  /**
   * {@linkplain android.app.Fragment#onResume()}回调函数
   */
  void onResume();

  /**
   * {@linkplain android.app.Fragment#onSaveInstanceState(Bundle)}
   */
  void onSaveInstanceState(Bundle outState);

  /**
   * {@linkplain android.app.Fragment#onStart()}
   */
  void onStart();

  /**
   * {@linkplain android.app.Fragment#onPause()}
   */
  void onPause();

  /**
   * {@linkplain android.app.Fragment#onStop()} 回调函数
   */
  void onStop();

  /**
   * {@link android.app.Fragment#onDestroyView()}回调函数
   */
  void onDestroyView();

  /**
   * {@linkplain android.app.Fragment#onDestroy()}回调函数
   */
  void onDestroy();

  /**
   * {@linkplain android.app.Fragment#onDetach()}回调函数
   */
  void onDetach();
}

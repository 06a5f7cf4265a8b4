/*
 * Callback interface for state changes keyed by index or type, with variants for custom data,
 * counts and indexes; implementers must supply all four methods.
 */
package com.brirevan.i3launcher;

public interface ValueListener {


	/**
	 * 对应index分类的状态变化回调
	 */
	void onStateChanged(int value, int index);

	/**
	 * 对应index分类的状态变化回调,并携带自定义数据返回
	 *
	 * @param data 需要携带的自定义数据
	 */
	void onStateChangedWithData(int value, int type, Object data);


	void onCountChanged(int type, int count);

	/**
	 * Has the same parameter list as onCountChanged, and its second argument is also named count.
	 */
	void onIndexChanged(int type, int count);
}

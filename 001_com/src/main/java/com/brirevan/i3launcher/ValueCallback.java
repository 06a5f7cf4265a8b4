/*
 * Delivers a single result value of type T.
 */
package com.brirevan.i3launcher;

public interface ValueCallback<T> {
	void onValue(T value);
}

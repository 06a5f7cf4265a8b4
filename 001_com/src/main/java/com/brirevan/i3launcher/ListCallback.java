/*
 * Delivers a batch of values in one call.
 */
package com.brirevan.i3launcher;

import java.util.List;

public interface ListCallback<T> {
	public void onValues(List<T> values);
}

/*
 * Completion callback that carries no result value.
 */
package com.brirevan.i3launcher;

public interface SuccessCallback {
	public void onSuccess();
}

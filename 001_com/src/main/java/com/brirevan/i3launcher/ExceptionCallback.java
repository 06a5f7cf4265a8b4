/*
 * Error callback that the success, value and list handlers share.
 */
package com.brirevan.i3launcher;

public interface ExceptionCallback {
	void onError(Exception e);
}

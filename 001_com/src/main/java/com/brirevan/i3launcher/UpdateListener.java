/*
 * Callback interface with one no-argument method, so it can be given as a lambda.
 */
package com.brirevan.i3launcher;

public interface UpdateListener {
	void onUpdate();
}

/*
 * Parameterless callback with a single onNext notification.
 */
package com.brirevan.im.core.common.listener;

public interface OnNextCallback {
    void onNext();
}

/*
 * Callback pair reporting raw bytes read and the count of bytes written.
 */
package com.brirevan.im.core.common.listener;

public interface OnDataListener {
    void onRead(byte[] bytes);

    void onWrite(int n);
}

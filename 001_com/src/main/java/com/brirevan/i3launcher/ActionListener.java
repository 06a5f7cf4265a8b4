/*
 * Declares two no-argument callbacks, onConfirm and onCancel, for one listener to implement.
 */
package com.brirevan.i3launcher;

public interface ActionListener {

    void onConfirm();

    void onCancel();
}

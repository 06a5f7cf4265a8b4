/*
 * Callback pair for a dialog's positive and negative actions.
 */
package com.brirevan.i3launcher;

public interface OnDialogActionListener {
    void onPositive();
    void onNegative();
}

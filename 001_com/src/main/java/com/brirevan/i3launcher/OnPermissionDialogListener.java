/*
 * Callback pair for a permission dialog's positive and negative actions.
 */
package com.brirevan.i3launcher;

public interface OnPermissionDialogListener {
    void onPositive();
    void onNegative();
}

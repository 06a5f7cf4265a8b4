/*
 * Declares a tip, a title, and a check flag with its setter for a permission reminder.
 */
package com.brirevan.i3launcher;

public interface PermissionReminder {
    public String getTip();
    public boolean needCheckPermissionReminder();
    public void setCheckPermissionReminder();
    public String getCtaTitle();
}

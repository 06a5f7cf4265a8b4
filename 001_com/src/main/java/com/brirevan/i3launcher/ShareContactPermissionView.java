/*
 * Callbacks the presenter uses to show whether sharing was allowed or refused.
 */
package com.brirevan.i3launcher;

public interface ShareContactPermissionView extends BaseView {

    void showAllowed();

    void showRefused();
}

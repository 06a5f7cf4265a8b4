/*
 * Returns the authority-manage switch value as a string, read directly from SwitchHelper's config.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class AuthorityStatus {

    private static final String TAG = AuthorityStatus.class.getSimpleName();

    public static String getAuthorityManageSwitch(Context context) {
        return SwitchHelper.getSwitchConfig(context);
    }
}

/*
 * Broadcast action and extra keys for unread number and unread point changes, plus extras for a
 * package name and an activity.
 */
package com.brirevan.i3launcher;

public class UnreadBroadcastKeys {

    public static final String ACTION_UNREAD_NUMBER_CHANGED = "com.brirevan.i3launcher.ACTION.ACTION_UNREAD_NUMBER_CHANGED";
    public static final String EXTRA_UNREAD_NUMBER = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_NUMBER";

    public static final String ACTION_UNREAD_POINT_CHANGED = "com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED";
    public static final String EXTRA_UNREAD_POINT = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT";

    /**
     * Extra keys share the com.brirevan.i3launcher.KEY prefix, while actions use the .ACTION
     * prefix.
     */
    public static final String EXTRA_UNREAD_PACKAGE_NAME = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME";
    public static final String EXTRA_UNREAD_ACTIVITY = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY";

}

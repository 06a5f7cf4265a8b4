/*
 * Holds the string and integer constants used by code that reads or writes the launcher's app
 * records through a content provider: column names, a sort order, MIME types, the authority, the
 * content URI and three match codes.
 */
package com.brirevan.i3launcher;

import android.net.Uri;

public class AppContract {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_PACKAGE_NAME = "packageName";

    public static final String COLUMN_IS_OPEN = "isOpen";

    public static final String COLUMN_IS_DISPLAY = "isDisplay";

    public static final String COLUMN_IS_LIMIT = "isLimit";

    public static final String COLUMN_FRONT_TIME = "frontTime";

    public static final String COLUMN_DATE = "date";

    public static final String COLUMN_POSITION = "position";

    public static final String COLUMN_VERSION_CODE = "versionCode";

    public static final String COLUMN_IS_WEB_APP = "isWebApp";

    public static final String COLUMN_TARGET_ACTIVITY = "targetActivity";

    public static final String COLUMN_VERSION_NAME = "versionName";

    public static final String COLUMN_FUN_SWITCH_PACKAGE_NAME = "funSwitchPackageName";

    /**
     * Sort clause on the id column in SQL ORDER BY form.
     */
    public static final String SORT_ID_ASC = "id asc";

    /**
     * The dir and item types follow Android's vnd.android.cursor.dir and vnd.android.cursor.item
     * convention for multi-row and single-row results.
     */
    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.xtc.i3launcher";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.xtc.i3launcher";
    public static final String CONTENT_TYPE_ANTI = "vnd.android.cursor.anti/vnd.xtc.i3launcher";
    public static final String AUTHORITY = "com.brirevan.i3launcher";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/app");
    /**
     * The match codes are the distinct integers 1, 2 and 3, and any mapping from URIs to them
     * relies on them staying unique.
     */
    public static final int MATCH_CODE_APP = 1;
    public static final int MATCH_CODE_APP_ID = 2;
    public static final int MATCH_CODE_APP_OTHER = 3;

}

/*
 * Shared constants: database paths and names under the launcher's data directory, a database
 * version string, and a key for an anonymous user id.
 */
package com.brirevan.i3launcher;

public interface ReportConstants {
    String I3LAUNCHER_DB_PATH   = "/data/data/com.brirevan.i3launcher/databases/i3launcher.db";
    String XTC_BEHAVIOR_NAME    = "XtcBehavior";
    String XTC_BEHAVIOR_DB_PATH = "/data/data/com.brirevan.i3launcher/databases/XtcBehavior.db";
    String BEHAVIOR_DB_NAME     = "Behavior.db";

    String DB_VERSION           = "1";

    String ANONYMOUS_USER_ID_KEY = "anonymous_user_Id";
}

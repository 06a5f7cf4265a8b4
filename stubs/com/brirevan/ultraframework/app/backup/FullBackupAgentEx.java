// Stand-in for the watch maker's framework class (the system's full-backup agent made public to apps); it is the platform FullBackupAgent.
package com.brirevan.ultraframework.app.backup;

import android.app.backup.FullBackupAgent;

public class FullBackupAgentEx extends FullBackupAgent {
}

/*
 * Dumps code-coverage data to the file chosen by CodeCoverageManager when a broadcast names this
 * app's own package in its "package" extra. Broadcasts that name another package, or no package,
 * are ignored.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.CodeCoverageManager;
import com.brirevan.i3launcher.Logger;

import java.io.File;

public class CodeCoverageReceiver extends BroadcastReceiver {
    public static final String TAG = "CodeCoverageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() == null){
            return;
        }
        String packageName = intent.getStringExtra("package");
        if(TextUtils.isEmpty(packageName)) {
            Logger.info(TAG,"packageName is null");
            return;
        }
        // Only the package extra limits the dump to the intended app; the action itself just has
        // to be non-null.
        if(packageName.equals(context.getPackageName())) {
            Logger.debug(TAG,"intent action is " + intent.getAction());
            File mFile = CodeCoverageManager.getCoverageFile(context);
            CodeCoverageManager.dumpCoverage(mFile);
        }
    }
}

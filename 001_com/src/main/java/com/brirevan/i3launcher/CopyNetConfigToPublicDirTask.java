/*
 * Copies the network config file from the FolderManager config path to the path for normal apps.
 * It runs in scene 1 with no delay at priority 9 and logs each outcome. It never overwrites
 * anything: an existing destination or a missing source ends the method before any copy.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

public class CopyNetConfigToPublicDirTask extends BaseTask {


    private static final String TAG = "CopyNetConfigToPublicDirTask";

    public CopyNetConfigToPublicDirTask(Context context) {
        super("CopyNetConfigToPublicDirTask", context);
    }

    @Override
    public void doTask() {
        copyNetConfig();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

    private void copyNetConfig() {
        String srcPath = FolderManager.getInstance().getConfigFilePath();
        String destPath = FolderManager.getInstance().getConfigFilePathForNormalApp();
        Logger.info(getLogTag(), "copy net config , from " + srcPath + " to " + destPath);
        File destFile = new File(destPath);
        File srcFile = new File(srcPath);
        // The destination is checked first, so an existing copy is kept even if the source has
        // changed since it was made.
        if (destFile.exists()) {
            Logger.error(getLogTag(), "copy net config：dest file exist!");
            return;
        }
        if (!srcFile.exists()) {
            Logger.error(getLogTag(), "copy net config：src file not exist !");
            return;
        }
        // FileUtils.copyFile reports failure only through its boolean result; the failure is
        // logged and no retry is scheduled.
        if (false == FileUtils.copyFile(srcPath, destPath)) {
            Logger.error(getLogTag(), "copy net config fail !");
        } else {
            Logger.info(getLogTag(), "copy net config successfully");
        }
    }


}

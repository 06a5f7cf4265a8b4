/*
 * Writes each route update to the config file path given by FolderManager, but only inside the
 * named package. Its dispatch never takes a listener. Placed in a CompositeListenerHandler, it
 * therefore receives updates delivered through any later handler's forwarding listener.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.FolderManager;

import java.io.File;

public class SdcardFileConfigCache implements ConfigUpdateListener, ListenerHandler {
    private static final String TAG = "SdcardFileDomainConfigCache";
    private final String packageName;
    private final Context context;
    private final File configFile;

    public SdcardFileConfigCache(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.configFile = new File(FolderManager.getInstance().getConfigFilePathForNormalApp());
    }

    @Override
    public void onUpdate(RouteInfo routeInfo) {

        // In any other package this returns before logging or writing, so only that package's
        // process touches the file.
        if (!context.getPackageName().equals(packageName)) {
            return;
        }

        Logger.info(TAG, "update: " + routeInfo);

        RouteInfo.write(configFile, routeInfo);
    }

    @Override
    public boolean dispatch(ConfigUpdateListener listener) {
        return false;
    }
}

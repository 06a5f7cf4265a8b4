/*
 * Holds the location of a plugin APK and resolves resource ids from it. loadPlugin builds a
 * PluginContext from the APK and, as a side effect, stores that context's Resources and replaces
 * packageName with the resolved name. getLayoutId and getViewId read those stored fields, so they
 * return 0 until a load has succeeded. The setters change only the inputs used by the next load.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

public class PluginResourceLoader {

    private final String TAG = PluginResourceLoader.class.getName();
    private PluginContext plugin;
    private Resources resources;
    private String apkPath;
    private String packageName;
    private Context context;
    private int version;

    public PluginResourceLoader(String apkPath, String packageName, Context context) {
        this.apkPath = apkPath;
        this.packageName = packageName;
        this.context = context;
    }

    public PluginContext getPlugin() {
        return getPlugin(true);
    }

    public PluginContext getPlugin(boolean uesCache) {
        if (uesCache && plugin != null) {
            return plugin;
        }
        else {
            return loadPlugin();
        }
    }

    /**
     * Returns null without logging when context or apkPath is null, and logs then returns null
     * when no file exists at the path or any step throws. resources is assigned before packageName
     * is resolved, so if resolvePackageName throws, resources already belong to the new plugin
     * while packageName keeps its earlier value.
     */
    private PluginContext loadPlugin() {
        try {
            if (context != null && apkPath != null) {
                if (new File(apkPath).exists()) {
                    PluginContext loaded = PluginContext.createPluginContext(context, apkPath, packageName);
                    resources = loaded.getResources();
                    packageName = PluginContext.resolvePackageName(context, apkPath, packageName);
                    return loaded;
                }
                Logger.error(TAG, "chargePlugin file not exist");
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "plugin load failed : " + e);
        }
        return null;
    }

    /**
     * Looks in mipmap first and falls back to drawable; since getIdentifier returns 0 for an
     * unknown name, 0 means neither type holds it.
     */
    public static int getImageResId(Resources res, String drawName, String packageName) {
        int drawId = res.getIdentifier(drawName, "mipmap", packageName);
        if (drawId == 0) {
            drawId = res.getIdentifier(drawName, "drawable", packageName);
        }
        return drawId;
    }

    /**
     * Returns 0 both before any successful load and when the name is not a layout in the package,
     * so the value alone cannot tell these apart.
     */
    public int getLayoutId(String resName) throws RuntimeException {
        int id = 0;
        if (resources != null && packageName != null) {
            id = resources.getIdentifier(resName, "layout", packageName);
            Logger.debug(TAG, "getLayoutId: " + resName + id +
                    "pluginPackageName = " + packageName);
        }

        return id;
    }

    /**
     * Follows the same 0 rules as getLayoutId, looking up the "id" resource type.
     */
    public int getViewId(String resName) throws RuntimeException {
        int id = 0;
        if (resources != null && packageName != null) {
            id = resources.getIdentifier(resName, "id", packageName);
            Logger.debug(TAG, "getViewId: resName = " + resName + "id = " + id +
                    "pluginPackageName = " + packageName);
        }

        return id;
    }


    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getVersion() {
        return version;
    }

    /**
     * version is only stored and returned; nothing in this class reads it.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}

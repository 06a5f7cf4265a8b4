/*
 * Loads a power-save dial from a class file under the system theme directory at run time and
 * returns it as a BaseDial. It returns null when the name is empty or when any step throws.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.BaseDial;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 动态加载表盘
 *
 */

class DialLoader {

    static BaseDial loadPowerSaveDial(Context context, String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            Logger.error("DialManager", "getCodeBasePowerSaveDial sourceName is Empty");
            return null;
        }
        BaseDial baseDial = null;
        try {
            // Output directory for the class loader, created on first use because it may not exist
            // yet.
            String optimizedDirectory = context.getFilesDir().getPath() + "/dial/";

            File file = new File(optimizedDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = DialConstants.SYSTEM_THEME_DIR + sourceName + ".cl";

            // The parent is BaseDial's loader, so the loaded class resolves the same BaseDial type
            // and the cast below works. Example: sourceName "clock" reads SYSTEM_THEME_DIR +
            // "clock.cl" and loads com.brirevan.clock.PowerSaveDialViewImpl.
            DexClassLoader classLoader = new DexClassLoader(path, optimizedDirectory, null, BaseDial.class.getClassLoader());
            String className = "com.brirevan." + sourceName + ".PowerSaveDialViewImpl";
            Class<?> dialViewClazz = classLoader.loadClass(className);
            Method getDialView = dialViewClazz.getMethod("getDialView", Context.class, String.class);
            // Calls getDialView(Context, String) by reflection with the file path as its second
            // argument; any reflection failure is caught below and gives null.
            baseDial = (BaseDial) getDialView.invoke(dialViewClazz, context, path);
            return baseDial;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("DialManager", "getCodeBasePowerSaveDial baseDial = " + baseDial);
            return null;
        }
    }
}

package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 多dex安装：虚拟机自身支持多dex（ART，VM 2.1 及以上）时所有dex已由系统加载，无需再安装
 */
public class MultiDexInstaller {

    private static final String TAG = "MultiDexInstaller";

    public static void install(Context context) {
        String vmVersion = System.getProperty("java.vm.version");
        if (isVmMultidexCapable(vmVersion)) {
            Logger.info(TAG, "VM has multidex support, MultiDex support library is disabled. vm=" + vmVersion);
            return;
        }
        // Dalvik 无法在此加载次级dex
        Logger.error(TAG, "VM without multidex support, secondary dex files are not loaded. vm=" + vmVersion
                + ", apk=" + context.getApplicationInfo().sourceDir);
    }

    private static boolean isVmMultidexCapable(String versionString) {
        if (versionString == null) {
            return false;
        }
        String[] parts = versionString.split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1].replaceAll("\\D.*", "")) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

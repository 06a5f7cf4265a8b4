/*
 * Loads the crash-handling configuration from its JSON file, falls back to defaults when the file
 * is missing, unparsable or out of range, and writes it back on request. Each fallback queues a
 * process-exception event: type 6 when no config was parsed, type 7 when the range check fails.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.config.CrashConfig;

import java.io.File;

public class ConfigLoader {

    private static final String logTag = CrashTags.withPrefix("ConfigLoader");

    public static CrashConfig loadCrashConfig(Context context) {
        CrashConfig config = null;
        File crashConfigFile = CrashLogPaths.getCrashConfigFile();
        if (crashConfigFile.exists()) {
            String crashConfigStr = FileUtils2.readFileToString(crashConfigFile);
            LogUtils.logInfo(logTag, "loadCrashConfig crashConfigStr:" + crashConfigStr);
            config = JsonUtils2.fromJson(crashConfigStr, CrashConfig.class);
        } else {
            LogUtils.logInfo(logTag, "配置文件不存在:" + crashConfigFile);
        }
        // A missing file also lands here, so it is reported as type 6; the default config is
        // returned without being written to disk.
        if (config == null) {
            LogUtils.logInfo(logTag, "loadCrashConfig 配置解析失败");
            CrashReporter.reportProcessException(context, CrashReporter.EXCEPTION_TYPE_6);
            config = new CrashConfig();
            config.setDefault();
            return config;
        }
        if (!checkConfig(config)) {
            LogUtils.logInfo(logTag, "配置异常，更换为默认配置");
            CrashReporter.reportProcessException(context, CrashReporter.EXCEPTION_TYPE_7);
            // setDefault runs on the loaded object itself, not on a fresh instance.
            config.setDefault();
            return config;
        }

        return config;
    }

    public static boolean checkConfig(CrashConfig config) {
        if (config == null) {
            return false;
        }
        // Accepted ranges: crashTimes at least 2, crashDuration 1 to 60, rebootDuration and
        // clearDataDuration at least 12; for example, crashDuration 0 or 61 fails.
        if (config.getCrashTimes() < 2
                || config.getCrashDuration() < 1
                || config.getCrashDuration() > 60
                || config.getRebootDuration() < 12
                || config.getClearDataDuration() < 12) {
            LogUtils.logInfo(logTag, "checkConfig 配置异常");
            return false;
        }
        return true;
    }

    public static void saveCrashConfig(CrashConfig config) {
        LogUtils.logInfo(logTag, "save crashConfig:" + config);
        // Overwrites the file (append false); a failed write is only logged.
        boolean result = FileUtils2.writeString(CrashLogPaths.getCrashConfigFile(), JsonUtils2.toJson(config), false);
        if (!result) {
            LogUtils.logWarn(logTag, "保存容灾开关数据失败");
        }
    }
}

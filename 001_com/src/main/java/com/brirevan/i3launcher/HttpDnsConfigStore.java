/*
 * Loads, saves and deletes a Properties file at one fixed storage path through static methods.
 * Failures are logged as warnings and reported through the return value rather than thrown.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class HttpDnsConfigStore {
    private static final String configPath = "/mnt/sdcard/xtc/ibwatch/common/httpdnsinfo.properties";
    private static final String tag;

    static {
        tag = LogTag.tag("Tools");
    }

    /**
     * Gives null, not an empty Properties, when the file is absent or unreadable, so callers must
     * check for null.
     */
    public static Properties loadProperties() {
        Properties properties = new Properties();
        try (FileInputStream fis = new FileInputStream(new File(configPath))) {
            properties.load(fis);
            return properties;
        } catch (Exception e) {
            Logger.warning(tag, "loadConfig", e);
        }
        return null;
    }

    public static boolean saveProperties(Properties properties) {
        try {
            File file = new File(configPath);
            // Parent folders are not created; if they are missing, createNewFile throws and the
            // method returns false.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                properties.store(fos, "");
            }
            return true;
        } catch (Exception e) {
            Logger.warning(tag, "saveConfig", e);
        }
        return false;
    }

    public static boolean deleteProperties() {
        File file = new File(configPath);
        // False covers both an absent file and a failed delete.
        return file.exists() && file.delete();
    }

}

/*
 * Reads a properties file from one fixed path into a new Properties object. It returns null when
 * opening or loading fails for any reason, including a missing file.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class HttpDnsConfigLoader {

    private static final String CONFIG_PATH = "/mnt/sdcard/xtc/ibwatch/common/httpdnsinfo.properties";
    private static final String TAG = LogTag.tag("Tools");
    public static Properties loadConfig() {
        Properties props = new Properties();
        try {
            // 打开配置文件 读取相关配置项
            File file = new File(CONFIG_PATH);
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            }
        } catch (Exception e) {
            Logger.warning(TAG, "loadConfig", e);
            // Callers must handle null. A readable but empty file yields an empty Properties
            // instead.
            return null;
        }
        return props;
    }
}

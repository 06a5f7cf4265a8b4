/*
 * Builds a device signature by reading two system properties, joining them with a flag and a fixed
 * suffix, and hashing the text with Md5Utils. System properties are read through reflection, and
 * any lookup failure falls back to the caller's default.
 */
package com.brirevan.i3launcher;

import java.lang.reflect.Method;

public final class DeviceSignUtils {


    /**
     * 生成设备签名：bindnumber|softversion|0或1|new 的 MD5
     *
     * @param masterOption 为 true 时取 1，否则取 0
     */
    public static String buildDeviceSign(boolean masterOption) {

        // bindnumber
        String bindNumber = getSystemProperty("ro.boot.bindnumber", "");
        // An empty default from getSystemProperty also lands here, so a failed lookup ends in this
        // exception rather than in a partial signature.
        if (isNullOrEmpty(bindNumber)) {
            throw new RuntimeException("bindnumber is empty");
        }

        // softversion
        String softVersion = getSystemProperty("ro.product.current.softversion", "");
        if (isNullOrEmpty(softVersion)) {
            throw new RuntimeException("softversion is empty");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(bindNumber).append('|');
        sb.append(softVersion).append('|');
        // Example: bind number X, version Y and true give X|Y|1|new, which is hashed to 32
        // upper-case hex digits.
        sb.append(masterOption ? 1 : 0).append('|');
        sb.append("new");

        return Md5Utils.md5String(sb.toString());
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value;

        try {
            //noinspection JavaReflectionMemberAccess
            Class<?> mSystemProperties =
                    Class.forName("android.os.SystemProperties");
            Method mGet = mSystemProperties.getMethod("get",
                    String.class, String.class);
            value = (String) mGet.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection or invocation failure is logged and replaced by defaultValue.
            value = defaultValue;
        }
        return value;
    }


    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

package com.brirevan.i3launcher;

/**
 * Supplies device build properties and identity strings; the two constants name build-type values
 * to compare against.
 */
public interface BuildInfoProvider {
    String BUILD_USER = "user";
    String BUILD_USERDEBUG = "userdebug";

    String getProperty(String name);

    String getFirmwareVersion();

    String getDeviceName();

    String getDeviceId();

    String getSerialNumber();

    String getAppVersion();

    String getBuildType();
}

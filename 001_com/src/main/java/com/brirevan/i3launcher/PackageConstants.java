/*
 * Holds string constants for package names, shared-uid names, process names, two user names and
 * one log tag, for code elsewhere to compare against. Each one is a public static final String set
 * from a literal, so it is a compile-time constant: the compiler copies the value into every class
 * that uses it. Changing a value therefore requires recompiling those classes too. Comparisons
 * against these strings are exact and case-sensitive.
 */
package com.brirevan.i3launcher;

/**
 * package 名称常量
 */
public class PackageConstants {

    /**
     * Package names of apps in the brirevan namespace. Other entries below mix in Android system
     * packages and chipset-vendor system packages.
     */
    public static final String MESSAGE_PACKAGE = "com.brirevan.message";
    public static final String VIRTUAL_SELF_PACKAGE = "com.brirevan.virtualself";
    public static final String SPORT_PK_PACKAGE = "com.brirevan.sportpk";
    public static final String BLE_ADD_FRIEND_PACKAGE = "com.brirevan.bleaddfriend";
    public static final String THEME_PACKAGE = "com.brirevan.theme";
    public static final String MIGRATION_PACKAGE = "com.brirevan.migration";
    public static final String CAMERA_APP_PACKAGE = "com.brirevan.camera.app";
    /**
     * A shared user id name rather than a package; it holds the same string as UID_PHONE, so
     * checks against either constant match the same value.
     */
    public static final String PHONE_UID = "android.uid.phone";

    public static final String DIALER_PACKAGE = "com.android.dialer";
    public static final String EXT_SERVICES_PACKAGE = "android.ext.services";
    public static final String MEDIA_UID = "android.media";

    /**
     * A process name, not a package, so it should be matched against process names.
     */
    public static final String ACORE_PROCESS = "android.process.acore";

    /**
     * Shared-uid names; the android.uid prefix marks these constants apart from package names,
     * although several brirevan uid constants below use a package-style prefix instead.
     */
    public static final String UID_SHARED = "android.uid.shared";
    public static final String UID_SHELL = "android.uid.shell";
    public static final String QUALCOMM_SHUTDOWN_LISTENER_PACKAGE = "com.qualcomm.shutdownlistner";
    public static final String MMS_SERVICE_PACKAGE = "com.android.mms.service";
    public static final String DOWNLOADS_PROVIDER_PACKAGE = "com.android.providers.downloads";
    public static final String TELEPHONY_SERVICE_PACKAGE = "com.qualcomm.qti.telephonyservice";
    public static final String DEF_CONTAINER_PACKAGE = "com.android.defcontainer";
    public static final String TELEPHONY_PROVIDER_PACKAGE = "com.android.providers.telephony";
    public static final String MEDIA_PROVIDER_PACKAGE = "com.android.providers.media";
    public static final String FTM_PACKAGE = "com.qualcomm.ftm";
    /**
     * Holds the same string as BAIDU_IME_PACKAGE below; changing one without the other makes them
     * disagree.
     */
    public static final String BAIDU_INPUT_PACKAGE = "com.baidu.input.xtcime";
    public static final String CARRIER_CONFIG_PACKAGE = "com.android.carrierconfig";
    public static final String CERT_INSTALLER_PACKAGE = "com.android.certinstaller";

    public static final String APP_MANAGER_PACKAGE = "com.brirevan.appmgr";

    public static final String UID_IDLE_PACKAGE = "com.brirevan.uid.idle";

    public static final String MTP_PACKAGE = "com.android.mtp";

    public static final String STK_PACKAGE = "com.android.stk";

    public static final String RADIO_CONFIG_INTERFACE_PACKAGE = "com.qualcomm.qti.radioconfiginterfac";

    public static final String CODEAURORA_IMS_PACKAGE = "org.codeaurora.ims";

    public static final String STATEMENT_SERVICE_PACKAGE = "com.android.statementservice";

    public static final String QCRIL_MSG_TUNNEL_PACKAGE = "om.qualcomm.qcrilmsgtunnel";

    public static final String TEL_RESOURCES_PACKAGE = "com.android.frameworks.telresources";

    public static final String INPUT_DEVICES_PACKAGE = "com.android.inputdevices";

    public static final String XDIVERT_PACKAGE = "com.qti.xdivert";

    public static final String TELECOM_PACKAGE = "com.android.server.telecom";

    public static final String CONTEXTUAL_MODE_PACKAGE = "com.qualcomm.qti.contextualmode";

    public static final String PACKAGE_INSTALLER_PACKAGE = "com.android.packageinstaller";

    public static final String SYSTEM_UPDATE_PACKAGE = "com.brirevan.systemupdate_i11";

    public static final String THIRD_APP_MANAGER_PACKAGE = "com.brirevan.thirdappmanager";

    public static final String SELF_TIMER_PACKAGE = "com.brirevan.selftimer";

    public static final String STORAGE_MANAGER_PACKAGE = "com.android.storagemanager";

    /**
     * Matches the Java package these classes are declared in.
     */
    public static final String LAUNCHER_PACKAGE = "com.brirevan.i3launcher";

    public static final String QTI_IMS_PACKAGE = "com.qualcomm.qti.ims";
    public static final String DIAG_SERVICES_PACKAGE = "com.qti.diagservices";
    public static final String WATCH_THEATER_MODE_SETTINGS_PACKAGE = "com.qualcomm.qti.settings.watchtheatermode";

    /**
     * A log tag, not a package or uid name, even though it sits among them.
     */
    public static final String BATTERY_MONITOR_TAG = "Dev_BatteryMonitor";
    /**
     * From here on, the uid-style constants mix android.uid names with com.brirevan.uid names, and
     * a comparison must use the exact prefix stored.
     */
    public static final String UID_CELL = "android.uid.cell";
    public static final String UID_PHONE = "android.uid.phone";
    public static final String UID_WIFI = "com.brirevan.uid.wifi";
    public static final String BLUETOOTH_PACKAGE = "com.android.bluetooth";
    public static final String UID_FLASHLIGHT = "android.uid.flashlight";
    public static final String UID_SCREEN = "com.brirevan.uid.screen";
    public static final String VIDEOCHAT_PACKAGE = "com.brirevan.videochat";
    public static final String WEICHAT_PACKAGE = "com.brirevan.weichat";
    public static final String UID_USER = "android.uid.user";
    public static final String UID_UNCOUNTED = "android.uid.uncounted";
    public static final String UID_OVERCOUNTED = "android.uid.overcounted";
    public static final String UID_CAMERA = "com.brirevan.uid.camera";
    public static final String UID_SYSTEM = "android.uid.system";
    /**
     * Plain user names, not package or uid strings.
     */
    public static final String SYSTEM_USER_NAME = "system";
    public static final String ROOT_USER_NAME = "root";
    public static final String UID_LOCATION = "com.brirevan.uid.location";
    public static final String DATACENTER_PACKAGE = "com.brirevan.datacenter";
    public static final String XWS_PACKAGE = "com.brirevan.xws";
    public static final String THIRD_APP_PACKAGE = "com.brirevan.third.apppackage";
    public static final String SETTING_PACKAGE = "com.brirevan.setting";
    public static final String ALARMCLOCK_PACKAGE = "com.brirevan.alarmclock";
    public static final String BAIDU_IME_PACKAGE = "com.baidu.input.xtcime";
    public static final String DIALSTORE_PACKAGE = "com.brirevan.dialstore";
    public static final String PERSONALITY_DRESS_PACKAGE = "com.brirevan.personalitydress";
    public static final String APPUPDATE_PACKAGE = "com.brirevan.appupdate";
}

/*
 * Collects the string keys for watch account fields, from name and icon to phone number, country
 * code, IM account info and SIM type. Code that reads or writes account data can share these
 * constants, so each key is spelled the same way everywhere.
 */
package com.brirevan.i3launcher;

public class WatchAccountFields {

    public static final String NAME = "name";
    public static final String ICON = "icon";

    public static final String TEMPERATURE_MAP = "temperatureMap";

    public static final String MOBILE_NUMBER_NEW = "mobileNumberNew";
    public static final String COUNTRY_CODE = "countryCode";

    /** 真实姓名 */
    public static final String REAL_NAME = "realName";

    public static final String WATCH_ID = "watchId";

    public static final String LOCAL_ICON_PATH="localIconPath";

    public static final String IM_ACCOUNT_INFO = "imAccountInfo";

    public static final String GENIUS_NUMBER = "geniusNumber";

    public static final String OPEN_ID = "openID";

    /**
     * sim卡类型，网络下发码
     */
    public static final String SIM_TYPE = "simType";
}

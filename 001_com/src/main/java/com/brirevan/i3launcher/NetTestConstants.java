/*
 * Holds shared constants for the network tests: a no-value sentinel of -1, the port separator, the
 * HTTP success code, and two service base URLs with report paths.
 */
package com.brirevan.i3launcher;

public class NetTestConstants {
    public static final int NO_VALUE = -1;
    public static final String PORT_SEPARATOR = ":";
    public static final int HTTP_OK = 200;
    public static final String HUATUO_BASE_URL = "https://huatuo.qq.com/";
    public static final String PATH_USER_IP = "Report/GetUserIp";
    public static final String PATH_ISP = "Report/GetIsp";
    public static final String PATH_URL_RESPONSE_SERVER = "Report/GetUrlResponseServer";
    public static final String NSTOOL_BASE_URL = "https://nstool.netease.com/";

}

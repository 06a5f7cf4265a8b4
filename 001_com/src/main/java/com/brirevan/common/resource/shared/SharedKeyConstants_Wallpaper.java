/*
 * Keys for wallpaper and watch-face state, held as implicit constants of an annotation type.
 */
package com.brirevan.common.resource.shared;

public @interface SharedKeyConstants_Wallpaper {

    String SP_QUERY_TIP_TIME = "queryTipTime";

    /** 表盘是否加载过 */
    String SP_CL_LOADED = "isClDialLoaded";

    String SP_ROAMING_STATUS_RECEIVER = "RoamingStatusReceiver";

}

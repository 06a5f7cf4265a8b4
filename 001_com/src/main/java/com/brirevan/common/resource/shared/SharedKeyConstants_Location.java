package com.brirevan.common.resource.shared;

/**
 * 定位手表sp key
 */
public @interface SharedKeyConstants_Location {

    /**
     * This holds the four-letter text null, not a null reference. Comparing with equals against it
     * matches only a stored string spelled null, never a missing value.
     */
    String Null = "null";

    /**
     * 定位路径打点 统计步数 key
     */
    String PATH_LOCATION_STEP_FILTER = "path_location_step_filter";

    /**
     * 定位路径打点 wifi
     */
    String PATH_LOCATION_WIFI_INFO_FILTER = "path_location_wifi_info_filter";

    /**
     * 用来保存定位路径打点 最近一次上报的运动步数
     */
    String PATH_LOCATION_LAST_STEPS = "path_locaiton_last_steps";

    /**
     * 用来保存定位路径打点 最近一次的wifi info
     */
    String PATH_LOCATION_LAST_WIFI_INFO = "path_location_last_wifi_info";

    /**
     * 定位路径打点 打点都不满足上报条件 key
     */
    String PATH_LOCATION_BOTH_DISSATISFY = "path_location_both_dissatisfy";

    /**
     * 初始化定位路径打点定时任务的策略
     */
    String INIT_LOCATION_PATH_STATEGY = "init_location_path_stategy";

    /**
     * 定位路径打点的下一次状态值
     */
    String PATH_LOCATION_NEXT_STATUS = "path_location_next_status";

    /**
     * 定位路径打点的排序id
     */
    String PATH_LOCATION_SORT_ID = "path_location_sort_id";

    /**
     * 定位路径打点的计数
     */
    String PATH_LOCATION_COUNT = "path_location_count";

    /**
     * 定位路径打点未上报的计数
     */
    String PATH_LOCATION_COUNT_NOT_REPORT = "path_location_count_not_report";

    /**
     * 首次定位路径打点的标识
     */
    String PATH_LOCATION_FIRST = "path_location_first";

    /**
     * 全天候守护
     */
    String ALL_DAY_GUARD = "all_day_guard";

    /**
     * SP 类型
     * 用于保存 Wifi 信息
     */
    String SP_HOME_WIFI = "homeWifi";

    /**
     * SP KEY
     * 用于保存短信中心号码
     */
    String SMS_CENTER = "sms_center_number";
}

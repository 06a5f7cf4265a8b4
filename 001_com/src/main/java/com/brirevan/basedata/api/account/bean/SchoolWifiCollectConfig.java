package com.brirevan.basedata.api.account.bean;

/**
 * 上学时段Wifi收集配置，账号数据中的 schoolWifiConfig 列表的一项
 */
public class SchoolWifiCollectConfig {

    /** 开始时间，格式为：15:30:00 */
    private String start;
    /** 结束时间，格式为：20:00:00 */
    private String end;
    /** 定位类型 */
    private Integer type;
    private Integer switchStatus;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }
}

package com.brirevan.basedata.api.account.bean;

/**
 * Wifi收集配置，账号数据中的 locationConfig 列表的一项
 */
public class WifiCollectConfig {

    /** 开始时间，格式为：15:30:00 */
    private String start;
    /** 结束时间，格式为：20:00:00 */
    private String end;
    /** 收集间隔（分钟） */
    private Integer rate;
    /** 定位类型 */
    private Integer type;
    /** 收集天数 */
    private Integer collectDay;
    private Integer switchStatus;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public Integer getRate() {
        return rate;
    }

    public Integer getType() {
        return type;
    }

    public Integer getCollectDay() {
        return collectDay;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }
}

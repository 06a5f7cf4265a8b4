package com.brirevan.business.iot.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备事件弹窗文案配置：按型号(model)、事件类型(type)、步骤(step)区分
 */
@DatabaseTable(tableName = "iot_text_config")
public class DbIotConfig {

    @DatabaseField(id = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "model")
    private String model;

    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "step")
    private int step;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "content")
    private String content;

    /** 弹窗显示时长 (ms)，0 表示不自动消失 */
    @DatabaseField(columnName = "timeOut")
    private long timeOut;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimeOut() {
        return timeOut;
    }
}

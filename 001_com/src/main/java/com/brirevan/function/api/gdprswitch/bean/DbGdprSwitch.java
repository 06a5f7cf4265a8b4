package com.brirevan.function.api.gdprswitch.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * GDPR 开关（gdpr_switch 表，GdprDataProvider 对外提供）
 */
@DatabaseTable(tableName = "gdpr_switch")
public class DbGdprSwitch {

    @DatabaseField(generatedId = true)
    private int id;

    /** 开关 id */
    @DatabaseField(columnName = "switchId")
    private Integer switchId;
    /** 开关状态 */
    @DatabaseField(columnName = "status")
    private Integer status;

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

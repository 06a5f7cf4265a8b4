package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 官方禁用数据，表 official_disabled（app、time）。
 */
@DatabaseTable(tableName = "official_disabled")
public class DbOfficialDisabled {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String app;

    @DatabaseField
    private String secondApp;

    @DatabaseField
    private String time;

    public void setApp(String app) {
        this.app = app;
    }

    public void setSecondApp(String secondApp) {
        this.secondApp = secondApp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DbOfficialDisabled{"
                + "app=" + app
                + ", secondApp=" + secondApp
                + ", time=" + time
                + '}';
    }
}

package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 官方禁用白名单应用，表 official_white_app。
 */
@DatabaseTable(tableName = "official_white_app")
public class DbOfficialWhiteApp {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String packageName;

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "DbOfficialWhiteApp{"
                + "name=" + name
                + ", packageName=" + packageName
                + '}';
    }
}

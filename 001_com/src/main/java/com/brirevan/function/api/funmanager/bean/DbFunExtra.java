package com.brirevan.function.api.funmanager.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 功能开关子项的扩展数据（fun_extra 表），type 0 为禁用时间段
 */
@DatabaseTable(tableName = "fun_extra")
public class DbFunExtra {

    @DatabaseField(generatedId = true)
    private int id;

    /** 应用包名 */
    @DatabaseField(columnName = "appPackage")
    private String appPackage;
    /** 子项 id */
    @DatabaseField(columnName = "itemId")
    private int itemId;
    /** 类型 */
    @DatabaseField(columnName = "type")
    private int type;
    /** 扩展数据 json */
    @DatabaseField(columnName = "extra")
    private String extra;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

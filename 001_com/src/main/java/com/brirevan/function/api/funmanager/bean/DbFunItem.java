package com.brirevan.function.api.funmanager.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 功能开关子项（fun_item 表）
 */
@DatabaseTable(tableName = "fun_item")
public class DbFunItem {

    @DatabaseField(generatedId = true)
    private int id;

    /** 应用包名 */
    @DatabaseField(columnName = "appPackage")
    private String appPackage;
    /** 子项 id */
    @DatabaseField(columnName = "itemId")
    private Integer itemId;
    /** 标题 */
    @DatabaseField(columnName = "title")
    private String title;
    /** 副标题 */
    @DatabaseField(columnName = "subTitle")
    private String subTitle;
    /** 类型 */
    @DatabaseField(columnName = "type")
    private Integer type;
    /** 排序 */
    @DatabaseField(columnName = "order")
    private Integer order;
    /** 旧版标记 */
    @DatabaseField(columnName = "old")
    private Integer old;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getOld() {
        return old;
    }

    public void setOld(Integer old) {
        this.old = old;
    }
}

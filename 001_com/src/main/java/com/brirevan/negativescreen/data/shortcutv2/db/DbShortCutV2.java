/*
 * ORMLite entity for one row of table db_short_cut_v2, holding a shortcut's unique id, sort order,
 * type code from ShortCutConstantsV2.ShortCutTypeV2 and a free extra string. Rows are built
 * through the four-argument constructor and read back through the getters.
 */
package com.brirevan.negativescreen.data.shortcutv2.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @desc ： 第二版负一屏快捷方式
 */
@DatabaseTable(tableName = "db_short_cut_v2")
public class DbShortCutV2 {

    /**
     * Assigned by the database when the row is created; it stays 0 on an object that has not been
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 快捷方式id
     * widgetName 小组件
     * advertise 广告
     * v1 Adapter V1适配
     */
    @DatabaseField(unique = true)
    private String uniqueId;

    /**
     * 快捷方式排序
     */
    @DatabaseField
    private int order;

    /**
     * 快捷方式类型
     * {@link com.brirevan.negativescreen.constants.ShortCutConstantsV2.ShortCutTypeV2}
     */
    @DatabaseField
    private int shortCutType;


    /**
     * 拓展字段
     */
    @DatabaseField
    private String extra;


    /**
     * ORMLite needs a no-argument constructor to build objects from query results; fields keep
     * their defaults until it fills them.
     */
    public DbShortCutV2() {
    }

    public DbShortCutV2(String uniqueId, int order, int shortCutType, String extra) {
        this.uniqueId = uniqueId;
        this.order = order;
        this.shortCutType = shortCutType;
        this.extra = extra;
    }


    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public int getShortCutType() {
        return shortCutType;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "DbShortCutV2{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", order=" + order +
                ", shortCutType=" + shortCutType +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Returns false for every real row; being protected, a subclass can override it.
     */
    protected boolean isNullObject(){
        return false;
    }
}

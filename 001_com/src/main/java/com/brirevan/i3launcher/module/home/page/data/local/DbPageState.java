/*
 * ORMLite entity for the db_page_state table. Each row holds one page's order, edit state and show
 * state for a given name and OS type. The four-argument constructor builds the unique pageType key
 * from those two values. extraData travels with the object in memory only, because it has no
 * @DatabaseField. equals and hashCode compare the persisted values except showState, and clone
 * gives a shallow copy.
 */
package com.brirevan.i3launcher.module.home.page.data.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * 数据库中保存的页面状态
 */
@DatabaseTable(tableName = "db_page_state")
public class DbPageState implements Cloneable {

    /**
     * ORMLite generates this value on insert; it stays at Java's default 0 on an object that has
     * not been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;// 主键
    /**
     * The column is unique, so the database rejects a second row with the same pageType. The
     * four-argument constructor builds it as name + "-" + osType.
     */
    @DatabaseField(unique = true)
    private String pageType;
    @DatabaseField
    private String name;
    @DatabaseField
    private String osType;
    @DatabaseField
    private int order; // 顺序
    @DatabaseField
    private int editState; // 编辑状态
    /**
     * The field initializer gives every new object 1 until a loaded column value or setShowState
     * replaces it.
     */
    @DatabaseField
    private int showState = 1;// 显示状态
    private PageStateExtraData extraData;// 额外的信息

    public DbPageState() {
    }

    /**
     * Example: type "a" with osType "b" gives pageType "a-b" and name "a", and showState keeps its
     * default of 1.
     */
    public DbPageState(String type, String osType, int order, int editState) {
        this.pageType = type + "-" + osType; // 名称 + osType，作为唯一键
        this.name = type;
        this.osType = osType;
        this.order = order;
        this.editState = editState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public PageStateExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(PageStateExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Compares id, order, editState, pageType, name and osType. showState and extraData are
     * ignored, so two objects that differ only in those fields are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DbPageState that = (DbPageState) o;
        if (id != that.id || order != that.order || editState != that.editState) {
            return false;
        }
        if (!Objects.equals(pageType, that.pageType)) {
            return false;
        }
        if (!Objects.equals(name, that.name)) {
            return false;
        }
        return Objects.equals(osType, that.osType);
    }

    /**
     * Hashes the same six fields that equals compares, which keeps the two methods consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, pageType, name, osType, order, editState);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same extraData instance. Because
     * the class implements Cloneable, super.clone does not throw here, and the fallback returning
     * an empty object is not reached.
     */
    @Override
    public DbPageState clone() {
        try {
            return (DbPageState) super.clone();
        } catch (CloneNotSupportedException e) {
            return new DbPageState();
        }
    }

    @Override
    public String toString() {
        return "DbPageState{" +
                "id=" + id +
                ", pageType='" + pageType + '\'' +
                ", name=" + name +
                ", osType=" + osType +
                ", order=" + order +
                ", editState=" + editState +
                ", showState=" + showState +
                ", extraData=" + extraData +
                '}';
    }
}

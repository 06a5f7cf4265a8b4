/*
 * ORMLite entity for the fun_switch table, holding one row per app package. No field sets a
 * columnName, so each column takes its field name; renaming a field changes the schema. Unlike
 * NetFunSwitch, the parent and child switch links are stored as plain strings, not lists or
 * objects. The nested SwitchStatus and UpdateStatus interfaces hold the int codes that
 * switchStatus and updateStatus take.
 */
package com.brirevan.function.api.funmanager.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @description 功能开关业务Bean，存取用，与数据库绑定
 *              注意：此bean的member的名字不得随意改动，因为bean已与数据库绑定
 */
@DatabaseTable(tableName = "fun_switch")
public class DbFunSwitch{
    /**
     * The database assigns the id on insert, so new rows leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Integer switchId;

    /**
     * The unique constraint lets at most one row exist per package; a second insert with the same
     * package fails rather than adding a row.
     */
    @DatabaseField(unique = true)
    private String appPackage;

    /**
     * Holds a SwitchStatus code, where 0 means open and 1 means closed.
     */
    @DatabaseField
    private Integer switchStatus;

    /**
     * 更新状态，见 UpdateStatus
     */
    @DatabaseField
    private Integer updateStatus;

    /**
     * 此开关的父开关
     */
    @DatabaseField
    private String parentSwitch;

    /**
     * Stored separately from switchStatus, and nothing in this class keeps the two in step.
     */
    @DatabaseField
    private Integer selfSwitchStatus;

    /**
     * 所有子开关id
     */
    @DatabaseField
    private String sonSwitchIdList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSwitchId() {
        return switchId;
    }

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Integer switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setSelfSwitchStatus(Integer selfSwitchStatus) {
        this.selfSwitchStatus = selfSwitchStatus;
    }

    public Integer getSelfSwitchStatus() {
        return selfSwitchStatus;
    }

    public void setParentSwitch(String parentSwitch) {
        this.parentSwitch = parentSwitch;
    }

    public String getParentSwitch() {
        return parentSwitch;
    }

    public void setSonSwitchIdList(String sonSwitchIdList) {
        this.sonSwitchIdList = sonSwitchIdList;
    }

    public String getSonSwitchIdList() {
        return sonSwitchIdList;
    }

    @Override
    public String toString() {
        // sonSwitchIdList is printed under the label sonSwitches, and updateStatus comes last, out
        // of field order.
        return "DbFunSwitch{" +
                "id=" + id +
                ", switchId=" + switchId +
                ", appPackage='" + appPackage + '\'' +
                ", switchStatus=" + switchStatus +
                ", selfSwitchStatus=" + selfSwitchStatus +
                ", parentSwitch='" + parentSwitch + '\'' +
                ", sonSwitches='" + sonSwitchIdList + '\'' +
                ", updateStatus=" + updateStatus +
                '}';
    }

    /**
     * 开关状态
     */
    public interface SwitchStatus {
        /**
         * 开关开
         */
        int SWITCH_STATUS_OPEN = 0;

        /**
         * 开关关
         */
        int SWITCH_STATUS_CLOSE = 1;
    }

    /**
     * 更新状态
     */
    public interface UpdateStatus {

        /**
         * 已更新
         */
        int UPDATE_STATUS_UPDATED = 0;

        /**
         * 更新中
         */
        int UPDATE_STATUS_UPDATING = 1;
    }
}

/*
 * Stores per-model device descriptions as rows of the ORMLite table iot_device_info. A row here is
 * identified by a database-generated integer rather than a caller-supplied id. The model column
 * carries a unique constraint, so two rows can never share a model. Every stored column except the
 * id takes its name from Key. The class only holds values; its accessors read and write fields
 * directly, and ORMLite creates instances through the no-argument constructor when loading rows.
 */
package com.brirevan.business.iot.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下发数据bean
 */
@DatabaseTable(tableName = "iot_device_info")
public class DbIotDeviceInfo implements Serializable {
    /**
     * Column names for iot_device_info. There is no constant for the generated id, so that column
     * keeps ORMLite's default name, taken from the field.
     */
    public interface Key {
        String MODEL = "model";
        String NAME = "name";
        String ICONURL = "iconUrl";
        String WATCHH5URL = "watchH5Url";
        String WATCHJUMPTYPE = "watchJumpType";
        String PACKAGENAME = "packageName";
        String CLASSNAME = "className";
        String GIFURL = "gifUrl";
        String LAYOUTTYPE = "layoutType";
        String DEVICETYPE = "deviceType";
        String DEVICECLASS = "deviceClass";
        String MAJORDEVICECLASS = "majorDeviceClass";
        String UNBINDEXPLAINURL = "unbindExplainUrl";
    }

    /**
     * ORMLite assigns this integer on insert and writes it back into the field. Because the field
     * is transient, a Java-deserialized copy has a null id, and no getter or setter exposes it.
     */
    @DatabaseField(generatedId = true)
    private transient Integer id;

    /**
     * Unique constraint: inserting a second row with a model that already exists fails with a
     * constraint error instead of adding a duplicate. New data for a known model therefore has to
     * update or replace the existing row.
     */
    @DatabaseField(columnName = Key.MODEL, unique = true)
    private String model;

    /**
     * 设备的名字
     */
    @DatabaseField(columnName = Key.NAME)
    private String name;

    /**
     * 设备的图标
     */
    @DatabaseField(columnName = Key.ICONURL)
    private String iconUrl;

    /**
     * H5跳转链接
     */
    @DatabaseField(columnName = Key.WATCHH5URL)
    private String watchH5Url;

    @DatabaseField(columnName = Key.WATCHJUMPTYPE)
    private int watchJumpType;

    @DatabaseField(columnName = Key.PACKAGENAME)
    private String packageName;

    @DatabaseField(columnName = Key.CLASSNAME)
    private String className;

    /**
     * gifUrl, layoutType and unbindExplainUrl have no counterpart in DbBindDevice. In the other
     * direction, mac, bindTime, connectState and firmwareVersion exist only there.
     */
    @DatabaseField(columnName = Key.GIFURL)
    private String gifUrl;

    @DatabaseField(columnName = Key.LAYOUTTYPE)
    private int layoutType;

    @DatabaseField(columnName = Key.DEVICETYPE)
    private int deviceType;

    /**
     * No column default is declared here, unlike the same-named columns of bind_device, which
     * default to 7936.
     */
    @DatabaseField(columnName = Key.DEVICECLASS)
    private int deviceClass;

    @DatabaseField(columnName = Key.MAJORDEVICECLASS)
    private int majorDeviceClass;

    @DatabaseField(columnName = Key.UNBINDEXPLAINURL)
    private String unbindExplainUrl;

    /**
     * Needed by ORMLite to create an instance before it fills in the columns of a loaded row.
     */
    public DbIotDeviceInfo() {

    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getWatchH5Url() {
        return watchH5Url;
    }

    public void setWatchH5Url(String watchH5Url) {
        this.watchH5Url = watchH5Url;
    }

    public int getWatchJumpType() {
        return watchJumpType;
    }

    public void setWatchJumpType(int watchJumpType) {
        this.watchJumpType = watchJumpType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getMajorDeviceClass() {
        return majorDeviceClass;
    }

    public void setMajorDeviceClass(int majorDeviceClass) {
        this.majorDeviceClass = majorDeviceClass;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getUnbindExplainUrl() {
        return unbindExplainUrl;
    }

    public void setUnbindExplainUrl(String unbindExplainUrl) {
        this.unbindExplainUrl = unbindExplainUrl;
    }

    /**
     * This is the only method in the class that reads the generated id.
     */
    @Override
    public String toString() {
        return "DbIotDeviceInfo{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", watchH5Url='" + watchH5Url + '\'' +
                ", watchJumpType=" + watchJumpType +
                ", packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", gifUrl='" + gifUrl + '\'' +
                ", layoutType=" + layoutType +
                ", deviceType=" + deviceType +
                ", majorDeviceClass=" + majorDeviceClass +
                ", deviceClass=" + deviceClass +
                ", unbindExplainUrl='" + unbindExplainUrl + '\'' +
                '}';
    }
}

/*
 * Describes one bound device as a row of the ORMLite table bind_device, keyed by a string id that
 * the caller supplies. Each persisted field takes its column name from a constant in Key, so the
 * annotation and any query that names a column use one shared string. Instances are plain mutable
 * holders. ORMLite fills them through the no-argument constructor when it reads rows, and
 * Serializable lets a whole row object be passed on as one value. No accessor checks or derives
 * anything; each one reads or writes its own field directly.
 */
package com.brirevan.business.iot.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 已绑定设备（被添加）的bean
 * */
@DatabaseTable(tableName = "bind_device")
public class DbBindDevice implements Serializable {

    /**
     * Column names for bind_device. Renaming a constant renames the column that the annotation
     * maps to, so a table created under the old name would no longer match that field.
     */
    public interface Key {
        String ID = "id";
        String MODEL = "model";
        String MAC = "mac";
        String NAME = "name";
        String ICONURL = "iconUrl";
        String BINDTIME = "bindTime";
        String WATCHH5URL = "watchH5Url";
        String WATCHJUMPTYPE = "watchJumpType";
        String PACKAGENAME = "packageName";
        String CLASSNAME = "className";
        String CONNECTSTATE = "connectState";
        String FIRMWAREVERSION = "firmwareVersion";
        String DEVICETYPE = "deviceType";
        String DEVICECLASS = "deviceClass";
        String MAJORDEVICECLASS = "majorDeviceClass";
    }

    /**
     * Primary key. With id = true but no generatedId, ORMLite never generates the value, so it
     * must be set before the row is created. Lookup, update and delete by id all use this string.
     */
    @DatabaseField(id = true, columnName = Key.ID, unique = true)
    private String id;

    @DatabaseField(columnName = Key.MODEL)
    private String model;

    @DatabaseField(columnName = Key.MAC)
    private String mac;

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
     * 绑定时间
     */
    @DatabaseField(columnName = Key.BINDTIME)
    private int bindTime;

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
     * Because connectState is a stored column, the last state written stays in the table until it
     * is overwritten, even across restarts.
     */
    @DatabaseField(columnName = Key.CONNECTSTATE)
    private int connectState;

    @DatabaseField(columnName = Key.FIRMWAREVERSION)
    private String firmwareVersion;

    @DatabaseField(columnName = Key.DEVICETYPE)
    private int deviceType;

    /**
     * Unlike the other int columns, this one declares a database default of 7936. The database
     * uses it for any row that reaches the table without a value in this column. A new Java object
     * still starts at 0.
     */
    @DatabaseField(columnName = Key.DEVICECLASS, defaultValue = "7936")
    private int deviceClass;

    /**
     * Has the same 7936 column default as deviceClass. The two are separate fields, and nothing
     * here keeps them in step.
     */
    @DatabaseField(columnName = Key.MAJORDEVICECLASS, defaultValue = "7936")
    private int majorDeviceClass;

    /**
     * ORMLite builds each row object through this no-argument constructor before it sets the
     * fields, so the constructor must stay even if others are added.
     */
    public DbBindDevice() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public int getBindTime() {
        return bindTime;
    }

    public void setBindTime(int bindTime) {
        this.bindTime = bindTime;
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

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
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

    /**
     * Prints every persisted field and quotes the string fields, so a null name prints as
     * name='null'.
     */
    @Override
    public String toString() {
        return "DbBindDevice{" +
                "id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", bindTime=" + bindTime +
                ", watchH5Url='" + watchH5Url + '\'' +
                ", watchJumpType=" + watchJumpType +
                ", packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", connectState=" + connectState +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", deviceType=" + deviceType +
                ", majorDeviceClass=" + majorDeviceClass +
                ", deviceClass=" + deviceClass +
                '}';
    }
}

package com.brirevan.initservice.data.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "package_info")
public class DbPackageInfo {

    /**
     * Assigned by ORMLite on insert. A fresh instance has null here until it is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    // 名称
    @DatabaseField
    private String name;

    // 包名
    @DatabaseField(unique = true)
    private String packageName;

    // 版本号
    @DatabaseField
    private String versionName;

    // 版本Code
    @DatabaseField
    private Integer versionCode;

    // 是否有未读桩点
    @DatabaseField
    private Boolean unreadPoint;

    // 未读数目
    @DatabaseField
    private Integer unreadNumber;

    // 排序
    @DatabaseField
    private Long position;

    // 是否正在打开中
    @DatabaseField
    private Boolean isOpen;

    // 是否可显示在桌面上
    @DatabaseField
    private Boolean isDisplay;

    /**
     * Stored as a single text column, so any list of permissions must be encoded into one string
     * by the code that writes it.
     */
    @DatabaseField
    private String permissions;

    /**
     * A Boolean that may be null. Unboxing it into a primitive boolean at a caller throws
     * NullPointerException when the column was never written.
     */
    @DatabaseField
    private Boolean isConfirmPermissions;

    /**
     * Same rule as the other Boolean columns: treat null as its own state or default it before
     * unboxing.
     */
    @DatabaseField
    private Boolean hadReported;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Boolean getUnreadPoint() {
        return unreadPoint;
    }

    public void setUnreadPoint(Boolean unreadPoint) {
        this.unreadPoint = unreadPoint;
    }

    public Integer getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(Integer unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    /**
     * The field is named isOpen, so the getter is getIsOpen rather than isOpen. Gson and ORMLite
     * use the field name, not this method name.
     */
    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Boolean getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(Boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public Boolean getIsConfirmPermissions() {
        return isConfirmPermissions;
    }

    public void setIsConfirmPermissions(Boolean isConfirmPermissions) {
        this.isConfirmPermissions = isConfirmPermissions;
    }

    public Boolean getHadReported() {
        return hadReported;
    }

    public void setHadReported(Boolean hadReported) {
        this.hadReported = hadReported;
    }

    /**
     * String fields appear in single quotes and numbers and booleans appear bare. A null prints as
     * null, or 'null' for the quoted string fields.
     */
    @Override
    public String toString() {
        return "DbPackageInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", unreadPoint=" + unreadPoint +
                ", unreadNumber=" + unreadNumber +
                ", position=" + position +
                ", isOpen=" + isOpen +
                ", isDisplay=" + isDisplay +
                ", permissions='" + permissions + '\'' +
                ", isConfirmPermissions=" + isConfirmPermissions +
                ", hadReported=" + hadReported +
                '}';
    }
}

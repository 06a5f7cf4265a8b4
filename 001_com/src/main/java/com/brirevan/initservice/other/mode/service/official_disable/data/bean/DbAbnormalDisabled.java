package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 异常禁用应用，表 abnormal_disabled。
 */
@DatabaseTable(tableName = "abnormal_disabled")
public class DbAbnormalDisabled {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String packageName;

    @DatabaseField
    private Integer versionCode;

    @DatabaseField
    private String remark;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "DbAbnormalDisabled{"
                + "packageName=" + packageName
                + ", versionCode=" + versionCode
                + ", remark=" + remark
                + '}';
    }
}

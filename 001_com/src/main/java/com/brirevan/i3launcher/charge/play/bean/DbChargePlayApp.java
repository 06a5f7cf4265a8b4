package com.brirevan.i3launcher.charge.play.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 充电时可玩的应用
 */
@DatabaseTable(tableName = "charge_play_app")
public class DbChargePlayApp {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private int versionCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "DbChargePlayApp{" + "id=" + id + ", " + "packageName=" + packageName + ", " + "versionCode=" + versionCode + "}";
    }
}

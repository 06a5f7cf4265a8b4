/*
 * ORMLite-mapped, serializable record of one plugin APK, stored in table PluginApk. It holds the
 * plugin's package and version, an optional carrying package with its version, the update time,
 * and file paths for the APK, the optimized dex and the native libraries. Column-name constants
 * let queries name id, packageName and updateTime without repeating strings. Equality and hashing
 * cover every persisted field including id, so an unsaved copy with a null id does not equal a
 * stored row whose id is set.
 */
package com.brirevan.plugin.host.data;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

@DatabaseTable(tableName = "PluginApk")
public class DbPluginApk implements Serializable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PACKAGENAME = "packageName";
    public static final String COLUMN_UPDATETIME = "updateTime";

    /**
     * generatedId lets the database assign the id when the row is created, so the id stays null on
     * a new instance until then.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 插件包名
     */
    @DatabaseField
    private String packageName;

    /**
     * 所依赖的主包名
     */
    @DatabaseField
    private String carryPackageName;

    /**
     * 插件更新时间
     */
    @DatabaseField
    private long updateTime;

    /**
     * 插件包版本号
     */
    @DatabaseField
    private String pluginVersionName;

    /**
     * 所依赖主包版本号
     */
    @DatabaseField
    private String carryVersionName;

    /**
     * xxx.apk
     */
    @DatabaseField
    public String apkFilePath;

    @DatabaseField
    public String oDexPath;

    /**
     * 插件中so库的存储目录
     */
    @DatabaseField
    public String libraryPath;

    /**
     * 插件中包含的so库名称
     */
    @DatabaseField
    public String pluginLibNames;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * True whenever carryPackageName has at least one character; both null and an empty value
     * count as not carried.
     */
    public boolean isCarryApk() {
        return !TextUtils.isEmpty(carryPackageName);
    }

    public String getCarryPackageName() {
        return carryPackageName;
    }

    public void setCarryPackageName(String carryPackageName) {
        this.carryPackageName = carryPackageName;
    }

    /**
     * Joins package name and plugin version with an underscore: package com.example.p with version
     * 1.2 gives com.example.p_1.2, and a null part appears as the text null.
     */
    public String getPluginTag() {
        return packageName + "_" + pluginVersionName;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public void setoDexPath(String oDexPath) {
        this.oDexPath = oDexPath;
    }

    public void setLibraryPath(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPluginVersionName() {
        return pluginVersionName;
    }

    public void setPluginVersionName(String pluginVersionName) {
        this.pluginVersionName = pluginVersionName;
    }

    public String getCarryVersionName() {
        return carryVersionName;
    }

    public void setCarryVersionName(String carryVersionName) {
        this.carryVersionName = carryVersionName;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public String getoDexPath() {
        return oDexPath;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public String getPluginLibNames() {
        return pluginLibNames;
    }

    public void setPluginLibNames(String pluginLibNames) {
        this.pluginLibNames = pluginLibNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DbPluginApk that = (DbPluginApk) o;
        // updateTime is a primitive and is compared with ==; every other field goes through
        // Objects.equals, so two nulls count as equal.
        return updateTime == that.updateTime &&
            Objects.equals(id, that.id) &&
            Objects.equals(packageName, that.packageName) &&
            Objects.equals(carryPackageName, that.carryPackageName) &&
            Objects.equals(pluginVersionName, that.pluginVersionName) &&
            Objects.equals(carryVersionName, that.carryVersionName) &&
            Objects.equals(apkFilePath, that.apkFilePath) &&
            Objects.equals(oDexPath, that.oDexPath) &&
            Objects.equals(libraryPath, that.libraryPath) &&
            Objects.equals(pluginLibNames, that.pluginLibNames);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps the equals/hashCode contract; a
        // field added to one must be added to the other.
        return Objects.hash(id, packageName, carryPackageName, updateTime, pluginVersionName, carryVersionName, apkFilePath, oDexPath, libraryPath, pluginLibNames);
    }

    @Override
    public String toString() {
        // Lists every persisted field for logging, quoting the string fields.
        return "DbPluginApk{" +
            "id=" + id +
            ", packageName='" + packageName + '\'' +
            ", carryPackageName='" + carryPackageName + '\'' +
            ", updateTime=" + updateTime +
            ", pluginVersionName='" + pluginVersionName + '\'' +
            ", carryVersionName='" + carryVersionName + '\'' +
            ", apkFilePath='" + apkFilePath + '\'' +
            ", oDexPath='" + oDexPath + '\'' +
            ", libraryPath='" + libraryPath + '\'' +
            ", pluginLibNames='" + pluginLibNames + '\'' +
            '}';
    }
}

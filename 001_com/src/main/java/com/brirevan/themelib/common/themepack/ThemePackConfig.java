/*
 * Holds one theme pack's configuration: a name, a compatibility name, a source name, an OS type,
 * an integer version code, a set of per-feature configuration strings, three identifiers and an
 * internal directory. Every accessor reads or writes its field directly, with no checks or
 * defaults, so any field can be null. With default Gson field naming, the JSON keys are the field
 * names, so the icon entry maps to "mIconConfig" even though its accessors are getIconConfig and
 * setIconConfig. Only nameCompat carries a field-level Gson adapter, RawStringJsonAdapter, which
 * Gson uses for that field in place of its default string handling.
 */
package com.brirevan.themelib.common.themepack;

import com.google.gson.annotations.JsonAdapter;
import com.brirevan.themelib.common.adapter.RawStringJsonAdapter;

import java.io.Serializable;

/**
 * 主题包配置文件对象
 */

public class ThemePackConfig implements Serializable {
    /**
     * 主题包名
     */
    private String name;
    /**
     * 主题包名（兼容旧业务）
     */
    @JsonAdapter(RawStringJsonAdapter.class)
    private String nameCompat;
    /**
     * 主题包源名
     */
    private String sourceName;
    /**
     * 操作系统类型
     */
    private String osType;
    /**
     * 主题的版本号
     */
    private int versionCode;
    /**
     *  主题包中，图标的配置信息
     */
    private String mIconConfig;
    /**
     * 主题包中表盘设置信息
     */
    private String dialConfig;
    /**
     * 主题包中背景图的配置信息
     */
    private String bgConfig;
    /**
     * 主题包中换肤配置信息
     */
    private String launcherThemeConfig;
    /**
     * 主题包中扭动屏幕的配置信息
     */
    private String turnConfig;
    /**
     * 主题包中充电动画配置信息
     */
    private String chargeConfig;
    /**
     * aod配置
     */
    private String aodConfig;

    /**
     * 主题昵称
     */
    private String nicknameId;

    /**
     * 主题聊天气泡
     */
    private String bubbleId;

    /**
     * 主题头像框
     */
    private String headId;

    /**
     * 主题内部目录
     */
    private String themePackDir;

    /**
     * The version code is a primitive int, so a pack whose JSON omits it reads back as 0 rather
     * than null.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The directory is an ordinary field like the others, so it is serialized together with the
     * configuration strings.
     */
    public String getThemePackDir() {
        return themePackDir;
    }

    public void setThemePackDir(String themePackDir) {
        this.themePackDir = themePackDir;
    }

    /**
     * The setter accepts any value, including null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTurnConfig() {
        return turnConfig;
    }

    public void setTurnConfig(String turnConfig) {
        this.turnConfig = turnConfig;
    }

    /**
     * Returns null until either the setter or deserialization has filled the field.
     */
    public String getName() {
        return name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getNicknameId() {
        return nicknameId;
    }

    public void setNicknameId(String nicknameId) {
        this.nicknameId = nicknameId;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getDialConfig() {
        return dialConfig;
    }

    public void setDialConfig(String dialConfig) {
        this.dialConfig = dialConfig;
    }

    public String getBgConfig() {
        return bgConfig;
    }

    public void setBgConfig(String bgConfig) {
        this.bgConfig = bgConfig;
    }

    public String getLauncherThemeConfig() {
        return launcherThemeConfig;
    }

    public void setLauncherThemeConfig(String launcherThemeConfig) {
        this.launcherThemeConfig = launcherThemeConfig;
    }

    /**
     * Reads the field mIconConfig, whose name differs from the accessor's.
     */
    public String getIconConfig() {
        return mIconConfig;
    }

    /**
     * The parameter shares the field's name, which is why this.mIconConfig is needed to write the
     * field.
     */
    public void setIconConfig(String mIconConfig) {
        this.mIconConfig = mIconConfig;
    }

    public String getChargeConfig() {
        return chargeConfig;
    }

    public void setChargeConfig(String chargeConfig) {
        this.chargeConfig = chargeConfig;
    }

    public String getAodConfig() {
        return aodConfig;
    }

    public void setAodConfig(String aodConfig) {
        this.aodConfig = aodConfig;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    /**
     * Returns whatever the RawStringJsonAdapter produced for this field when the object was read
     * from JSON.
     */
    public String getNameCompat() {
        return nameCompat;
    }

    public void setNameCompat(String nameCompat) {
        this.nameCompat = nameCompat;
    }

    /**
     * Builds JSON-shaped text by plain concatenation, nesting every field under a
     * "ThemePackConfig" key.
     */
    @Override
    public String toString() {
        // Values are inserted as they are, so a null field shows as "null" inside quotes.
        // versionCode is the only value written without quotes, so a version of 3 prints as
        // "versionCode":3.
        return "{\"ThemePackConfig\":{" +
                "\"name\":\"" + name + '\"' +
                ",\"nameCompat\":\"" + nameCompat + '\"' +
                ",\"sourceName\":\"" + sourceName + '\"' +
                ",\"osType\":\"" + osType + '\"' +
                ",\"versionCode\":" + versionCode +
                ",\"mIconConfig\":\"" + mIconConfig + '\"' +
                ",\"dialConfig\":\"" + dialConfig + '\"' +
                ",\"bgConfig\":\"" + bgConfig + '\"' +
                ",\"launcherThemeConfig\":\"" + launcherThemeConfig + '\"' +
                ",\"turnConfig\":\"" + turnConfig + '\"' +
                ",\"chargeConfig\":\"" + chargeConfig + '\"' +
                ",\"aodConfig\":\"" + aodConfig + '\"' +
                ",\"nicknameId\":\"" + nicknameId + '\"' +
                ",\"bubbleId\":\"" + bubbleId + '\"' +
                ",\"headId\":\"" + headId + '\"' +
                ",\"themePackDir\":\"" + themePackDir + '\"' +
                "}}";
    }
}

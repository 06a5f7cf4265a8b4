/*
 * ORMLite entity for the "app_info" table, holding per-app settings, key strings and a
 * registration id. Columns take the field names, and ORMLite reads and writes the fields directly
 * unless useGetSet is set. parseSelfRsaPublicKey is the only method with logic, and it extracts
 * one colon-separated part of the stored key string.
 */
package com.brirevan.initservice.data.dao.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "app_info")
public class DbAppInfo {
    /**
     * Same text as the tag field's default, so a new instance is saved under this tag unless
     * setTag changes it.
     */
    public static final String TAG = "init_service";
    private static final String COLON = ":";

    /**
     * Left null until ORMLite assigns the generated id on insert.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    // APP标识
    @DatabaseField(unique = true)
    private String tag = "init_service";

    // 灰度用户标识
    @DatabaseField
    private String grey;

    @DatabaseField
    private String encSwitch;

    @DatabaseField
    private String rsaPublicKey;

    @DatabaseField
    private String version;

    /**
     * Boxed type, so the value stays null until it is set, and unboxing a null would throw.
     */
    @DatabaseField
    private Long registId;

    // RSA公钥
    @DatabaseField
    private String selfRsaPublicKey;

    // HTTP头部参数
    @DatabaseField
    private String httpHeadParam;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getGrey() {
        return grey;
    }

    public void setGrey(String grey) {
        this.grey = grey;
    }

    public String getEncSwitch() {
        return encSwitch;
    }

    public void setEncSwitch(String encSwitch) {
        this.encSwitch = encSwitch;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getRegistId() {
        return registId;
    }

    public void setRegistId(Long registId) {
        this.registId = registId;
    }

    public String getSelfRsaPublicKey() {
        return selfRsaPublicKey;
    }

    public void setSelfRsaPublicKey(String selfRsaPublicKey) {
        this.selfRsaPublicKey = selfRsaPublicKey;
    }

    public String getHttpHeadParam() {
        return httpHeadParam;
    }

    public void setHttpHeadParam(String httpHeadParam) {
        this.httpHeadParam = httpHeadParam;
    }

    /**
     * Null or empty input, or input without a colon, returns null. Otherwise split(":") takes the
     * second piece, so "x:y" gives "y" and "x:y:z" also gives "y", not "y:z".
     */
    public String parseSelfRsaPublicKey() {
        // 取冒号后面的部分作为key
        if (TextUtils.isEmpty(selfRsaPublicKey) || !selfRsaPublicKey.contains(COLON)) {
            return null;
        }
        String[] params = selfRsaPublicKey.split(COLON);
        // Also catches a trailing colon. "x:" splits to just ["x"] because split drops trailing
        // empty strings, so it returns null.
        if (params.length < 2) {
            return null;
        }

        return params[1];
    }

    @Override
    public String toString() {
        return "DbAppInfo{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", grey='" + grey + '\'' +
                ", encSwitch=" + encSwitch +
                ", rsaPublicKey='" + rsaPublicKey + '\'' +
                ", version='" + version + '\'' +
                ", registId=" + registId +
                ", selfRsaPublicKey=" + selfRsaPublicKey +
                ", httpHeadParam=" + httpHeadParam +
                '}';
    }
}

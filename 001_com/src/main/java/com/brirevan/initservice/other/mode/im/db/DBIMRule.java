package com.brirevan.initservice.other.mode.im.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 模式的 IM 拦截规则，表 im_rule。
 */
@DatabaseTable(tableName = "im_rule")
public class DBIMRule {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String modeName;

    @DatabaseField
    private String version;

    @DatabaseField
    private String whiteListJson;

    @DatabaseField
    private String whiteListMD5;

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWhiteListJson() {
        return whiteListJson;
    }

    public void setWhiteListJson(String whiteListJson) {
        this.whiteListJson = whiteListJson;
    }

    public String getWhiteListMD5() {
        return whiteListMD5;
    }

    public void setWhiteListMD5(String whiteListMD5) {
        this.whiteListMD5 = whiteListMD5;
    }

    @Override
    public String toString() {
        return "DBIMRule{"
                + "modeName=" + modeName
                + ", version=" + version
                + ", whiteListJson=" + whiteListJson
                + ", whiteListMD5=" + whiteListMD5
                + '}';
    }
}

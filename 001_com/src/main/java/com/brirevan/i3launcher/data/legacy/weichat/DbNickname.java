package com.brirevan.i3launcher.data.legacy.weichat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 微信昵称（按包名保存）
 */
@DatabaseTable(tableName = "nickname")
public class DbNickname {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String nickname;

    public Integer getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "DbNickname{" + "id=" + id + ", " + "packageName=" + packageName + ", " + "nickname=" + nickname + "}";
    }
}

package com.brirevan.function.api.auth.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用的个人信息授权：包名与授权列表（json）
 */
@DatabaseTable(tableName = "personalAuth")
public class DbPersonalAuth {

    @DatabaseField(generatedId = true)
    private Long id;

    /** 包名 */
    @DatabaseField(columnName = "packageName")
    private String packageName;

    /** 授权列表 json */
    @DatabaseField(columnName = "authList")
    private String authList;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAuthList() {
        return authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }
}

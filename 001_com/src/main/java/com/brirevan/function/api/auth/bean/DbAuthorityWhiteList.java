package com.brirevan.function.api.auth.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 权限白名单：允许的包名列表
 */
@DatabaseTable(tableName = "authorityWhiteList")
public class DbAuthorityWhiteList {

    @DatabaseField(generatedId = true)
    private Long id;

    /** 白名单包名 */
    @DatabaseField(columnName = "whiteList")
    private String whiteList;

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }
}

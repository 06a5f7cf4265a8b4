package com.brirevan.contact.data.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用获取联系人的授权记录：permissionLevel 0 拒绝，1 允许
 */
@DatabaseTable(tableName = "pkg_contact_permission")
public class DbPkgContactPermission {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "pkgName", unique = true)
    private String pkgName;

    @DatabaseField(columnName = "permissionLevel")
    private int permissionLevel;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}

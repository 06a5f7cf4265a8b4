/*
 * Stores per-package contact permission records in the i3launcher.db database through a
 * DatabaseDao, matching rows by the pkgName column. Reads query one package or return all rows;
 * writes and the count are synchronized on the single shared instance, so they run one at a time.
 * Most writes return false for null or empty input without touching the database. The instance is
 * created lazily on first use.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.contact.data.dao.bean.DbPkgContactPermission;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 包名权限管理DAO类.
 */

public class PkgContactPermissionDao implements PkgContactPermissionDao2 {

    private static final AtomicReference<PkgContactPermissionDao2>
            INSTANCE = new AtomicReference<>();

    private Context appContext;
    private DatabaseDao<DbPkgContactPermission> dao;


    /**
     * Same compare-and-set pattern as the other singletons here: a losing thread's instance is
     * dropped, and only the call that creates the stored instance has its context used.
     */
    public static PkgContactPermissionDao2 getInstance(Context context) {
        while (true) {
            PkgContactPermissionDao2 dao = INSTANCE.get();
            if (null != dao) {
                return dao;
            }
            dao = new PkgContactPermissionDao(context);
            if (INSTANCE.compareAndSet(null, dao)) {
                return dao;
            }
        }
    }


    private PkgContactPermissionDao(Context context) {
        appContext = context.getApplicationContext();
        dao = new DatabaseDao<>(appContext, DbPkgContactPermission.class, "i3launcher.db");
    }


    @Override
    public Integer getPermissionTypeByPkg(String pkgName) {
        DbPkgContactPermission pgcontactEntity = dao.queryForFirst("pkgName", pkgName);
        if (pgcontactEntity != null) {
            return pgcontactEntity.getPermissionLevel();
        }
        return 0;
    }


    @Override
    public DbPkgContactPermission getPermissionByPkg(String pkgName) {
        // A null or empty name returns null without querying.
        return TextUtils.isEmpty(pkgName) ? null : dao.queryForFirst("pkgName", pkgName);
    }


    @Override
    public List<DbPkgContactPermission> getAllPermissions() {
        return dao.queryForAll();
    }


    @Override
    public synchronized boolean insertPermission(DbPkgContactPermission permission) {
        return permission != null && dao.insert(permission);
    }


    @Override
    public synchronized boolean insertPermissions(List<DbPkgContactPermission> permissions) {
        // A null or empty list returns false without calling the database.
        return !CollectionUtils2.isEmpty(permissions) && dao.insertForBatch(permissions);
    }


    @Override
    public synchronized boolean updatePermission(DbPkgContactPermission permission) {
        return permission != null && dao.updateBy(permission, "pkgName", permission.getPkgName());
    }


    @Override
    public synchronized boolean deletePermissionByPkg(String pkgName) {
        return dao.deleteByColumnName("pkgName", pkgName);
    }


    @Override
    public synchronized int getCount() {
        // The long count from DatabaseDao is narrowed to int.
        return (int) dao.getCount();
    }


    @Override
    public synchronized boolean deletePermission(DbPkgContactPermission permission) {
        return permission != null && dao.updateBy(permission, "pkgName", permission.getPkgName());
    }


    @Override
    public synchronized boolean updatePermissions(List<DbPkgContactPermission> permissions) {
        return !CollectionUtils2.isEmpty(permissions) && dao.updateForBatch(permissions);
    }


    @Override
    public synchronized boolean hasPermission(DbPkgContactPermission permission) {
        // Updates the row with the same package name if one exists, otherwise inserts a new row;
        // permission must be non-null, as its package name is read before any check.
        return dao.queryForFirst("pkgName", permission.getPkgName()) != null ?
                dao.updateBy(permission, "pkgName", permission.getPkgName()) :
                dao.insert(permission);
    }

}

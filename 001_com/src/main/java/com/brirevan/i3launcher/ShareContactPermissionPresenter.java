/*
 * Records whether a package may share contacts as a permission level in a per-package DAO record,
 * and tells an attached view the outcome. For a package with no record, allowing stores level 1
 * and refusing stores level 0. Neither action changes a stored level of 1 or more, and a level
 * above 1 only adds an error log. getAppName turns a package name into its label for display.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.contact.data.dao.bean.DbPkgContactPermission;

public class ShareContactPermissionPresenter extends BasePresenter<ShareContactPermissionView>{

    private static final String TAG = "ShareContactPermissionP";

    private PkgContactPermissionDao2 permissionDao;

    public ShareContactPermissionPresenter(Context context){
        // The DAO receives the application context rather than the caller's context.
        permissionDao = PkgContactPermissionDao.getInstance(context.getApplicationContext());
    }

    /**
     * 允许开启
     */
    public void allowPackage(String packageName){
        // An empty name returns before any lookup, and the view is not notified.
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        DbPkgContactPermission permission = permissionDao.getPermissionByPkg(packageName);
        if(permission == null){
            DbPkgContactPermission newPermission = new DbPkgContactPermission();
            newPermission.setPkgName(packageName);
            newPermission.setPermissionLevel(1);
            permissionDao.insertPermission(newPermission);
        } else {
            if(permission.getPermissionLevel() >= 1) {
                if(permission.getPermissionLevel() > 1){
                    Logger.error(TAG,"agree, 可能存在第三方应用企图假传包名把系统白名单的应用权限降低的情况！");
                }
            } else {
                permission.setPermissionLevel(1);
                permissionDao.deletePermission(permission);
            }
        }
        // The view is notified whenever a package name was given, including when the stored record
        // was left unchanged.
        if (getView() != null) {
            getView().showAllowed();
        }

    }

    /**
     * 拒绝开启
     */
    public void refusePackage(String packageName){

        if(TextUtils.isEmpty(packageName)){
            return;
        }
        DbPkgContactPermission permission = permissionDao.getPermissionByPkg(packageName);
        if(permission == null){
            DbPkgContactPermission newPermission = new DbPkgContactPermission();
            newPermission.setPkgName(packageName);
            newPermission.setPermissionLevel(0);
            permissionDao.insertPermission(newPermission);
        } else {
            // Refusing never lowers a stored level of 1 or more.
            if(permission.getPermissionLevel() >= 1) {
                if(permission.getPermissionLevel() > 1){
                    Logger.error(TAG,"refuse, 可能存在第三方应用企图假传包名把系统白名单的应用权限降低的情况！");
                }
            } else {
                permission.setPermissionLevel(0);
                permissionDao.deletePermission(permission);
            }
        }

        if (getView() != null) {
            getView().showRefused();
        }
    }

    /**
     * 取应用名
     */
    public String getAppName(Context context ,String packageName) {
        String appName = "";
        if(TextUtils.isEmpty(packageName)){
            appName = context.getString(AppResources4.string.unknown_app);
            return appName;
        }
        // The label comes from the package's ApplicationInfo; a package that is not installed
        // throws NameNotFoundException and gets the unknown_app text.
        PackageManager pm = context.getPackageManager();
        try {
            appName = pm.getApplicationLabel(pm.getPackageInfo(packageName, 0).applicationInfo).toString();
        }catch (PackageManager.NameNotFoundException e){
            appName = context.getString(AppResources4.string.unknown_app);
            Logger.error(TAG,"ShareContactPermissionPresenter getAppName exception, pkg:"+packageName);
        }
        return appName;
    }
}

/*
 * Grants or revokes runtime permissions of other installed packages through PackageManagerEx, and
 * keeps a per-package list of custom authority switches in the "i3launcher.db" database. Callers
 * pass a package name and either one permission key with a switch (grantPermission) or a batch of
 * AuthorityResponse entries (grantPermissions). A key is applied only when the package requests it
 * and its base protection level is dangerous. In the batch path, keys listed in the
 * DbOauthRelation table are not applied to the system; they are collected into a map and merged by
 * savePersonalAuth into the package's JSON authList row. changePersonalPermission updates one
 * stored key, and getAuthorityInfos reads back the current dangerous-permission state of a
 * package.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.os.Build;

import com.brirevan.authoritymanage.bean.AuthorityInfo;
import com.brirevan.authoritymanage.bean.AuthorityResponse;
import com.brirevan.authoritymanage.bean.PersonalAuthInfo;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.function.api.auth.bean.DbPersonalAuth;
import com.brirevan.system.account.bean.ImAccountInfo;
import com.brirevan.ultraframework.pm.PackageManagerEx;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthorityUtil {
    private static String themePackage = "com.brirevan.theme";
    private static String naviPackage = "com.brirevan.navi.ordinary";
    private static String baiduMapPackage = "com.brirevan.baidumap";
    private static String compassPackage = "com.brirevan.compass";

    private static String appUpdatePackage = "com.brirevan.appupdate";
    private static String webViewPackage = "com.android.webview";
    private static String dialStorePackage = "com.brirevan.dialstore";
    private static String motionPackage = "com.brirevan.motion";
    private static String gradePackage = "com.brirevan.grade";
    private static String personalityDressPackage = "com.brirevan.personalitydress";

    private static String weChatPackage = "com.brirevan.weichat";
    private static String momentPackage = "com.brirevan.moment";
    private static String funPhotoPackage = "com.brirevan.funphoto";
    private static String intelligentTranslatePackage = "com.brirevan.intelligenttranslate";
    private static String intelligentIdentifyPackage = "com.brirevan.intelligentIdentify";
    private static String cameraPackage = "com.brirevan.camera.app";
    private static String inputMethodPackage = "com.brirevan.inputmethod";
    private static String launcherPackage = "com.brirevan.i3launcher";
    private static String systemUpdatePackage = "com.brirevan.systemupdate_i11";
    private static String messagePackage = "com.brirevan.message";
    private static String bindingPackage = "com.brirevan.binding";
    private static String alarmClockPackage = "com.brirevan.alarmclock";
    private static String settingPackage = "com.brirevan.setting";
    private static String weatherPackage = "com.brirevan.weather";
    private static String stopClockPackage = "com.brirevan.stopclock";
    private static String dialPackage = "com.brirevan.dial";
    private static String bleAddFriendPackage = "com.brirevan.bleaddfriend";
    private static String phonePackage = "com.android.phone";

    private static String cardPackPackage = "com.brirevan.cardpack";
    private static String photoLiteracyPackage = "com.brirevan.photoLiteracy";
    private static String photoLearnPackage = "com.brirevan.photolearn";

    private static String shakeAndShakePackage = "com.brirevan.shakeandshake";
    private static String virtualSelfPackage = "com.brirevan.virtualself";
    private static String sportPkPackage = "com.brirevan.sportpk";
    private static String happyWordPackage = "com.brirevan.happyword";
    private static String arithmeticMasterPackage = "com.brirevan.arithmeticmaster";
    private static String workPlanPackage = "com.brirevan.workplan";
    private static String idiomsPackage = "com.brirevan.idioms";
    private static String ropeSkippingPackage = "com.brirevan.ropeskipping";
    private static String undercoverPackage = "com.brirevan.undercover";
    private static String habitPackage = "com.brirevan.habit";

    /**
     * Built once at class initialization from the field values above, so it is a fixed-size list;
     * only containsPackage reads it, and only when its packageName argument is null.
     */
    private static List<String> knownPackages = Arrays.asList(
            themePackage, naviPackage, baiduMapPackage, compassPackage,
            appUpdatePackage, webViewPackage, dialStorePackage, motionPackage,
            gradePackage, personalityDressPackage, weChatPackage, momentPackage,
            funPhotoPackage, intelligentTranslatePackage, intelligentIdentifyPackage,
            cameraPackage, inputMethodPackage, launcherPackage, systemUpdatePackage,
            messagePackage, bindingPackage, dialPackage, phonePackage,
            bleAddFriendPackage, stopClockPackage, settingPackage, weatherPackage,
            alarmClockPackage, cardPackPackage, photoLiteracyPackage, photoLearnPackage,
            shakeAndShakePackage, virtualSelfPackage, sportPkPackage, happyWordPackage,
            arithmeticMasterPackage, workPlanPackage, idiomsPackage, ropeSkippingPackage,
            undercoverPackage, habitPackage
    );

    /**
     * With a null packageName, with must equal one entry of knownPackages exactly. Otherwise this
     * is a plain substring test, so "com.brirevan.camera" matches "com.brirevan.camera.app".
     */
    public static boolean containsPackage(String packageName, String with) {
        if (packageName == null) {
            return knownPackages.contains(with);
        }
        return packageName.contains(with);
    }

    /**
     * Returns the installed package's targetSdkVersion; 0 doubles as the result when packageName
     * is null or the package is not installed.
     */
    public static int getTargetSdkVersion(Context context, String packageName){
        if(packageName == null){
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo packageInfo = null;
        // NameNotFoundException is printed and swallowed, leaving packageInfo null so the method
        // falls through to 0.
        try {
            packageInfo = packageManager.getApplicationInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo != null){
            return packageInfo.targetSdkVersion;
        }
        return 0;
    }
    /**
     * Returns the package's sharedUserId, or null when packageName is null, the package is not
     * installed, or it declares no shared user id.
     */
    public static String getSharedUserId(String packageName, Context context){
        if(packageName == null){
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo != null){
            return packageInfo.sharedUserId;
        }
        return null;
    }

    private static final String TAG = "AuthorityUtil";

    /**
     * 用于授权每个权限的权限极别
     * @param authorityKey  权限名
     * @param authoriseSwitch   权限开关
     */
    public static void grantPermission(String authorityKey,
                                       int authoriseSwitch, PackageManager packageManager, String packageName) {
        // Runtime grant and revoke exist only from API 23 (M), so on older releases the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The voicemail permission is looked up under a different name from its android.permission
        // form, so the key is rewritten first; grantPermissions applies the same rewrite to each
        // entry.
        if ("android.permission.ADD_VOICEMAIL".equals(authorityKey)) {
            authorityKey = "com.android.voicemail.permission.ADD_VOICEMAIL";
        }
        Logger.debug(TAG, "grantPermissions:" + authorityKey);
        PackageManagerEx packageManagerEx = new PackageManagerEx(packageManager);
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS is needed so that requestedPermissions is filled; an unknown package
            // ends the call here.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (packageInfo != null) {
            PermissionInfo permissionInfo = null;
            try {
                // A permission not defined on the device leaves permissionInfo null, and the
                // method returns without changing anything.
                permissionInfo = packageManager.getPermissionInfo(authorityKey,
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (permissionInfo == null) {
                return;
            }
            // A key is changed only if the package requests it and isNormalPermission reports its
            // base level as dangerous.
            if (getRequestedPermissions(packageInfo).contains(permissionInfo.name)
                    && isNormalPermission(permissionInfo)) {
                // A switch of 1 grants and 0 revokes; any other value changes nothing, whereas the
                // batch method revokes for every value other than 1.
                if (authoriseSwitch == 1) {
                    packageManagerEx.grantRuntimePermission(packageName, authorityKey);
                } else if (authoriseSwitch == 0) {
                    packageManagerEx.revokeRuntimePermission(packageName, authorityKey);
                }
            } else {
                // 这个权限不是危险权限，不能改变
                Logger.debug(TAG, authorityKey + " is not a changeable permission");
            }
        }
    }

    /**
     * Copies requestedPermissions into a new mutable list, giving an empty list instead of null
     * when the package requests nothing.
     */
    public static List<String> getRequestedPermissions(PackageInfo packageInfo){
        String[] requestPermissions = packageInfo.requestedPermissions;
        if (requestPermissions == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(packageInfo.requestedPermissions));
    }

    /**
     * 用于批量授权，修改同一个开关下多个权限的权限级别
     * @param authorityKeys   该开关对应的所有的自定义权限
     */
    public static void grantPermissions(Context context, List<AuthorityResponse> authorityKeys,
            PackageManager packageManager, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Logger.debug(TAG, "grantPermissions");
        // Loads every DbOauthRelation row up front; their authority keys mark the custom
        // authorities that are stored per package instead of being applied as Android permissions.
        DatabaseDao<DbOauthRelation> dbOauthRelationDao = new DatabaseDao<>(context,
                DbOauthRelation.class, "i3launcher.db");
        List<DbOauthRelation> dbOauthRelationList = dbOauthRelationDao.queryForAll();
        List<String> authorityKeyList = new ArrayList<>();
        for (DbOauthRelation dbOauthRelation : dbOauthRelationList) {
            authorityKeyList.add(dbOauthRelation.getAuthorityKey());
        }

        PackageManagerEx packageManagerEx = new PackageManagerEx(packageManager);
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Map<String, Integer> personalAuthMap = new HashMap<>();
        if (packageInfo != null) {
            // Example: with CAMERA at switch 1 and a key listed in DbOauthRelation at switch 0,
            // CAMERA is granted if requested and dangerous, while the other key goes into
            // personalAuthMap as 0 and is saved at the end.
            for (AuthorityResponse authorityResponse : authorityKeys) {
                String authorityKey = authorityResponse.getAuthorityKey();
                if ("android.permission.ADD_VOICEMAIL".equals(authorityKey)) {
                    authorityKey = "com.android.voicemail.permission.ADD_VOICEMAIL";
                }
                // The DbOauthRelation check runs after the voicemail rewrite, so it compares the
                // rewritten key.
                if (authorityKeyList.contains(authorityKey)) {
                    // If the same key appears twice in authorityKeys, the later switch value
                    // overwrites the earlier one in the map.
                    personalAuthMap.put(authorityKey,
                            authorityResponse.getAuthoriseSwitch());
                    Logger.info(TAG, "personalAuth  :" + authorityKey);
                    continue;
                }
                PermissionInfo permissionInfo = null;
                try {
                    permissionInfo = packageManager.getPermissionInfo(
                            authorityKey,
                            0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Keys unknown to the platform are skipped, so the rest of the batch still runs.
                if (permissionInfo == null) {
                    continue;
                }

                List<String> permissions = getRequestedPermissions(packageInfo);
                Logger.info(TAG, "authorityResponse:" + authorityResponse);
                if (permissions.contains(permissionInfo.name)
                        && isNormalPermission(permissionInfo)) {
                    // An exception from one grant or revoke is logged and the loop moves on, so
                    // one failing key does not stop the rest.
                    try {
                        // Any switch other than 1, including unexpected values, leads to a revoke
                        // here.
                        if (authorityResponse.getAuthoriseSwitch() == 1) {
                            packageManagerEx.grantRuntimePermission(
                                    packageName, authorityKey);
                        } else {
                            packageManagerEx.revokeRuntimePermission(
                                    packageName, authorityKey);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "changePermissions exception " + e);
                    }
                }
            }
            // Runs even when no key was custom; savePersonalAuth returns at once for an empty map.
            savePersonalAuth(context, packageName, personalAuthMap);
        }
    }

    /**
     * 普通权限 or 危险权限
     * @return 基础保护级别为危险权限时返回 true
     */
    private static boolean isNormalPermission(PermissionInfo permissionInfo) {
        // A null comes from a failed getPermissionInfo lookup in getAuthorityInfos and yields
        // false, so such permissions are left out.
        if (permissionInfo == null) {
            return false;
        }
        // PROTECTION_MASK_BASE strips extra flag bits from protectionLevel, so a permission is
        // matched on its base level alone.
        return (permissionInfo.protectionLevel
                & PermissionInfo.PROTECTION_MASK_BASE)
                == PermissionInfo.PROTECTION_DANGEROUS;
    }

    /**
     * 获得apk声明的权限
     */
    public static List<AuthorityInfo> getAuthorityInfos(PackageManager packageManager,
            String packageName) {
        // Returns null when the package is not installed, an empty list when it requests no
        // permissions, and otherwise one AuthorityInfo per requested dangerous permission.
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            List<AuthorityInfo> authorityInfos = new ArrayList<>();
            if (packageInfo.requestedPermissions == null) {
                return authorityInfos;
            }
            for (String permission : packageInfo.requestedPermissions) {
                PermissionInfo permissionInfo = null;
                try {
                    permissionInfo = packageManager.getPermissionInfo(
                            permission,
                            0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Permissions not defined on the device give a null PermissionInfo and are left
                // out along with non-dangerous ones.
                if (isNormalPermission(permissionInfo)) {
                    AuthorityInfo authorityInfo = new AuthorityInfo();
                    authorityInfo.setAuthorityKey(permission);
                    // checkPermission reports the package's current grant state; DENIED maps to
                    // switch 0 and GRANTED to 1, the same encoding grantPermission accepts.
                    int grantResult = packageManager.
                            checkPermission(
                                    permission,
                                    packageInfo.packageName);
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        authorityInfo.setAuthoriseSwitch(0);
                    } else if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        authorityInfo.setAuthoriseSwitch(1);
                    }
                    authorityInfos.add(authorityInfo);
                }
            }
            return authorityInfos;
        }
        return null;
    }

    /**
     * 保存个人权限
     * @param personalAuthMap   权限和权限开关的对应关系
     */
    public static void savePersonalAuth(Context context, String packageName,
            Map<String, Integer> personalAuthMap) {
        Logger.info(TAG, "changePersonalPermissions");
        // A null or empty map means nothing to store, so the database is not touched.
        if (personalAuthMap == null || personalAuthMap.size() == 0) {
            return;
        }
        DatabaseDao<DbPersonalAuth> dbPersonalAuthDao = new DatabaseDao<>(context,
                DbPersonalAuth.class, "i3launcher.db");
        DatabaseDao<DbOauthRelation> dbOauthRelationDao = new DatabaseDao<>(context,
                DbOauthRelation.class, "i3launcher.db");
        // Only the first DbPersonalAuth row for the package is read and updated; its authList
        // holds a JSON array of PersonalAuthInfo.
        DbPersonalAuth dbPersonalAuth = dbPersonalAuthDao.queryForFirst("packageName", packageName);
        Set<String> authorityKeys = personalAuthMap.keySet();
        if (dbPersonalAuth != null) {
            List<PersonalAuthInfo> personalAuthInfos =
                    JSONUtil.toCollection(dbPersonalAuth.getAuthList(), ArrayList.class,
                    PersonalAuthInfo.class);
            // Stored entries whose key is in the map take the new switch, and that key is removed
            // from the map, so what remains are keys not yet stored for this package; the caller's
            // map is modified by this.
            for (PersonalAuthInfo personalAuthInfo : personalAuthInfos) {
                if (authorityKeys.contains(personalAuthInfo.getAuthorityKey())) {
                    personalAuthInfo.setIsGranted(
                            personalAuthMap.get(personalAuthInfo.getAuthorityKey()));
                    personalAuthMap.remove(personalAuthInfo.getAuthorityKey());
                }
            }
            if (personalAuthMap.size() != 0) {
                for (String authorityKey : personalAuthMap.keySet()) {
                    int authSwitch = personalAuthMap.get(authorityKey);
                    Logger.info(TAG, "dbOauthRelation authorityKey" + authorityKey);
                    // A new entry copies key, name and scopeId from the DbOauthRelation row; a key
                    // with no such row is dropped without being stored.
                    DbOauthRelation dbOauthRelation = dbOauthRelationDao.queryForFirst(
                            "authorityKey", authorityKey);
                    if (dbOauthRelation != null) {
                        PersonalAuthInfo personalAuthInfo = new PersonalAuthInfo();
                        personalAuthInfo.setAuthorityKey(dbOauthRelation.getAuthorityKey());
                        personalAuthInfo.setAuthorityName(dbOauthRelation.getAuthorityName());
                        personalAuthInfo.setScopeId(dbOauthRelation.getScopeId());
                        personalAuthInfo.setIsGranted(authSwitch);
                        personalAuthInfos.add(personalAuthInfo);
                    }
                }
            }
            // The whole list is serialized again and written back in one update, so entries not
            // named in the map keep their earlier values.
            dbPersonalAuth.setAuthList(JSONUtil.toJSON(personalAuthInfos));
            dbPersonalAuthDao.update(dbPersonalAuth);
        } else {
            // With no row for the package, a new row is inserted holding only entries whose key
            // has a DbOauthRelation row, and it is inserted even if no key matched.
            Logger.info(TAG, "personalAuth is null");
            List<PersonalAuthInfo> personalAuthInfos = new ArrayList<>();
            for (String authorityKey : personalAuthMap.keySet()) {

                int authSwitch = personalAuthMap.get(authorityKey);
                Logger.info(TAG, "dbOauthRelation authorityKey" + authorityKey);
                DbOauthRelation dbOauthRelation = dbOauthRelationDao.queryForFirst("authorityKey",
                        authorityKey);

                if (dbOauthRelation != null) {
                    PersonalAuthInfo personalAuthInfo = new PersonalAuthInfo();
                    personalAuthInfo.setAuthorityKey(dbOauthRelation.getAuthorityKey());
                    personalAuthInfo.setAuthorityName(dbOauthRelation.getAuthorityName());
                    personalAuthInfo.setScopeId(dbOauthRelation.getScopeId());
                    personalAuthInfo.setIsGranted(authSwitch);
                    personalAuthInfos.add(personalAuthInfo);
                }
            }
            String authList = JSONUtil.toJSON(personalAuthInfos);
            Logger.info(TAG, "personalAuthInfos :" + authList);
            DbPersonalAuth dbPersonalAuth1 = new DbPersonalAuth();
            dbPersonalAuth1.setAuthList(authList);
            dbPersonalAuth1.setPackageName(packageName);
            dbPersonalAuthDao.insert(dbPersonalAuth1);
        }
    }

    /**
     * 更新数据库存储的权限
     */
    public static void changePersonalPermission(Context context, String packageName,
            String authorityKey, int authSwitch) {
        Logger.info(TAG, "changePersonalPermission ");
        DatabaseDao<DbPersonalAuth> dbPersonalAuthDao = new DatabaseDao<>(context,
                DbPersonalAuth.class, "i3launcher.db");

        // When the package already has a row, only entries already in its authList change; this
        // branch does not add a key that is missing from that list.
        DbPersonalAuth dbPersonalAuth = dbPersonalAuthDao.queryForFirst("packageName", packageName);
        if (dbPersonalAuth != null) {
            List<PersonalAuthInfo> personalAuthInfos =
                    JSONUtil.toCollection(dbPersonalAuth.getAuthList(), ArrayList.class,
                    PersonalAuthInfo.class);
            for (PersonalAuthInfo personalAuthInfo : personalAuthInfos) {
                // authorityKey must be non-null here, since equals is called on it.
                if (authorityKey.equals(personalAuthInfo.getAuthorityKey())) {
                    personalAuthInfo.setIsGranted(authSwitch);
                }
            }
            dbPersonalAuth.setAuthList(JSONUtil.toJSON(personalAuthInfos));
            dbPersonalAuthDao.update(dbPersonalAuth);
        } else {
            // With no row for the package, a new one is built from the key's DbOauthRelation row,
            // so that row must exist, since its fields are read directly.
            DatabaseDao<DbOauthRelation> dbOauthRelationDao = new DatabaseDao<>(context,
                    DbOauthRelation.class, "i3launcher.db");
            List<PersonalAuthInfo> personalAuthInfos = new ArrayList<>();
            DbOauthRelation dbOauthRelation = dbOauthRelationDao.queryForFirst("authorityKey",
                    authorityKey);
            PersonalAuthInfo personalAuthInfo = new PersonalAuthInfo();
            personalAuthInfo.setAuthorityKey(dbOauthRelation.getAuthorityKey());
            personalAuthInfo.setAuthorityName(dbOauthRelation.getAuthorityName());
            personalAuthInfo.setScopeId(dbOauthRelation.getScopeId());
            personalAuthInfo.setIsGranted(authSwitch);
            personalAuthInfos.add(personalAuthInfo);
            String authList = JSONUtil.toJSON(personalAuthInfos);
            Logger.info(TAG, "personalAuthInfos :" + authList);
            DbPersonalAuth dbPersonalAuth1 = new DbPersonalAuth();
            dbPersonalAuth1.setAuthList(authList);
            dbPersonalAuth1.setPackageName(packageName);
            dbPersonalAuthDao.insert(dbPersonalAuth1);
        }
    }

    /**
     * Reads the first row of the IM account cursor, parses its "imAccountInfo" column as JSON and
     * returns the account id; a null or empty cursor, a null parse result or any exception yields
     * 0.
     */
    public static long getImAccountId(Context context) {
        long imAccountId = 0;
        Cursor accountInfos = null;
        try {
            accountInfos = PolicyHelper.queryImAccountInfo(context.getApplicationContext());
            if (accountInfos != null && accountInfos.moveToFirst()) {
                int columnIndex = accountInfos.getColumnIndex("imAccountInfo");
                String imAccountInfoStr = accountInfos.getString(columnIndex);
                ImAccountInfo imAccountInfo = JSONUtil.fromJSON(imAccountInfoStr,
                        ImAccountInfo.class);

                Logger.info(TAG, "initImAccountInfo: " + imAccountInfo);
                if (imAccountInfo != null) {
                    imAccountId = imAccountInfo.getImAccountId();
                } else {
                    Logger.error(TAG, "initImAccountInfo: im account info is null!!!");

                }
            } else {
                Logger.error(TAG, "initImAccountInfo: get im account info error");
            }
        } catch (Exception e) {
            Logger.error(TAG, "getAccountId: ", e);
        } finally {
            // Closing in finally releases the cursor on every path, including when an exception
            // was caught.
            if (accountInfos != null) {
                accountInfos.close();
            }
        }
        return imAccountId;
    }

    public static boolean isAuthorityManageSwitchOn(Context context){
        // 2453: feature id of the authority manage switch
        boolean authorityManageSwitch = PolicyHelper.getFeatureSwitch(context,
                2453, false);
        Logger.info(TAG, "authorityManageSwitch  is" + authorityManageSwitch);
        return authorityManageSwitch;
    }
}

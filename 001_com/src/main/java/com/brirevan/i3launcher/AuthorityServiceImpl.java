/*
 * Keeps app runtime-permission state in step with a server and applies permission changes pushed
 * from it. init registers a listener that uploads each affected package's current authorities.
 * setAppPattern uploads an initial set for one package, and addApp asks the server for one
 * package's authorities. enableApp applies a JSON list of pushed changes, disableApp toggles local
 * permission control, and removeApp deletes a package's rows from a personal-auth content
 * provider. setAppPattern, addApp and enableApp all read the first whitelist row from the local
 * database and skip packages that are whitelisted, target an SDK below 23, or share the system
 * user id.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.brirevan.authoritymanage.bean.AppAuthorityInfo;
import com.brirevan.authoritymanage.bean.AuthorityChangePush;
import com.brirevan.authoritymanage.bean.AuthorityInfo;
import com.brirevan.authoritymanage.bean.AuthoritySwitch;
import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.function.api.auth.bean.AppPattern;
import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.pm.PackageManagerEx;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AuthorityServiceImpl implements AppPatternService {
    private static final String TAG = "AuthorityServiceImpl";

    /**
     * Registers a listener that reports every package under a uid to the server whenever that
     * uid's permissions change. Packages whose upload fails are stored in PushSettings as a JSON
     * set of names, so they are kept across calls.
     */
    @Override
    public void init(final Context context) {
        PackageManagerEx packageManagerEx = new PackageManagerEx(context.getPackageManager());
        packageManagerEx.addOnPermissionsChangeListener(
                new PackageManagerEx.OnPermissionsChangedListenerEx() {
                    @Override
                    public void onPermissionsChanged(int uid) {
                        Logger.info(TAG, "the permission has changed");
                        // Changes for the system uid are ignored, so packages sharing it are never
                        // uploaded from here.
                        if (uid == Process.SYSTEM_UID) {
                            Logger.info(TAG, "the uid is 1000");
                            return;
                        }
                        String[] packages = context.getPackageManager().getPackagesForUid(uid);
                        // getPackagesForUid returns null for an unknown uid, and nothing is sent
                        // in that case.
                        if (packages == null) {
                            return;
                        }
                        // One request is sent per package. A uid shared by several packages
                        // therefore produces several uploads, each with that package's own
                        // authority list.
                        for (final String packageName : packages) {
                            Logger.debug(TAG, " getPackageManager getNameForUid packageName"
                                          + packageName);
                            List<AuthorityInfo> listAuthority = AuthorityUtil.getAuthorityInfos(
                                    context.getPackageManager(), packageName);
                            UpdateUserAppAuthorityRequest
                                    updateUserAppAuthorityRequest
                                    = new UpdateUserAppAuthorityRequest();

                            updateUserAppAuthorityRequest.setWatchId(WatchUtil.getWatchId());
                            updateUserAppAuthorityRequest.setPackageName(packageName);
                            updateUserAppAuthorityRequest.setAppAuthorities(listAuthority);

                            AuthorityHttpServeImpl.getInstance(context).updateUserAppAuthority(updateUserAppAuthorityRequest, new AuthorityHttpServeImpl.AuthorityCallback() {
                                @Override
                                public void onSuccess() {
                                    Logger.info(TAG, "updateUserAppAuthorityRequest success");
                                }

                                @Override
                                public void onFailure() {
                                    Logger.info(TAG, "updateUserAppAuthorityRequest fail" + packageName);
                                    // Reads, updates and writes back the stored failure set. The
                                    // stored JSON is parsed into a HashSet, or an empty set if
                                    // parsing yields null. This package is added and the set is
                                    // saved, so a package that fails twice appears only once.
                                    // Example: stored ["a"] and a failure for "b" gives a set
                                    // holding a and b.
                                    String packageNames
                                            = PushSettings.getFailPermissionPackageName(context);
                                    HashSet<String>
                                            packageNameList
                                            = (HashSet<String>) JSONUtil
                                                    .toCollection(packageNames,
                                                            HashSet.class, String.class);
                                    if (packageNameList == null) {
                                        packageNameList = new HashSet<String>();
                                    }
                                    packageNameList.add(packageName);
                                    String newPackageNames = JSONUtil.toJSON(packageNameList);
                                    Logger.info(TAG, "the newPackageNames :" + newPackageNames
                                            + "the packageNames:" + packageNames);
                                    PushSettings.setFailPermissionPackageName(context,
                                            newPackageNames);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Applies a JSON array of pushed authority changes. Keys found in the local DbOauthRelation
     * table go to changePersonalPermission. All other keys go, with their switch value, to
     * grantPermission through the PackageManager.
     */
    @Override
    public void enableApp(Context context, String s) {
        List<AuthorityChangePush> authorityChangePushList = JSONUtil.toCollection(s,
                List.class, AuthorityChangePush.class);
        String authKey;
        int authoriseSwitch;
        PackageManager packageManager = context.getPackageManager();
        DatabaseDao
                <DbOauthRelation>
                dao
                = new DatabaseDao<>(context, DbOauthRelation.class,
                "i3launcher.db");
        // The relation keys are loaded before the push list is checked, so the database is read
        // even when the push is empty.
        List<DbOauthRelation> internalOauthRelations = dao.queryForAll();
        List<String> strings = new ArrayList<>();
        for (DbOauthRelation internalOauthRelation : internalOauthRelations) {
            strings.add(internalOauthRelation.getAuthorityKey());
        }

        if (authorityChangePushList != null && authorityChangePushList.size() > 0) {
            String whiteListPackageNames = null;
            DatabaseDao
                    <DbAuthorityWhiteList>daoAuthorityWhiteList
                    = new DatabaseDao<>(context, DbAuthorityWhiteList.class,
                    "i3launcher.db");
            List<DbAuthorityWhiteList>
                    internalAuthorityWhiteListList
                    = daoAuthorityWhiteList.queryForAll();

            if (internalAuthorityWhiteListList != null && internalAuthorityWhiteListList.size() != 0) {
                // Only the first whitelist row is used. Its value is a single string of package
                // names that containsPackage searches.
                whiteListPackageNames = internalAuthorityWhiteListList.get(0).getWhiteList();
            }
            for (AuthorityChangePush authorityChangePush : authorityChangePushList) {
                String packageName = authorityChangePush.getPackageName();
                // Applies the skip rule shared with setAppPattern and addApp. Whitelisted
                // packages, packages targeting an SDK below 23 (which use install-time
                // permissions), and packages with the system shared user id are left untouched.
                boolean containsPackage =
                        AuthorityUtil.containsPackage(whiteListPackageNames,
                                packageName) || AuthorityUtil.getTargetSdkVersion(context, packageName) < 23
                                || "android.uid.system".equals(AuthorityUtil.getSharedUserId(packageName, context));
                if (containsPackage) {
                    continue;
                }

                authKey = authorityChangePush.getAuthorityKey();
                authoriseSwitch = authorityChangePush.getAuthoriseSwitch();
                // Example: a push with key K and switch 1 for package P calls
                // changePersonalPermission(context, P, K, 1) when K is a relation key. Otherwise
                // it calls grantPermission(K, 1, pm, P).
                if (!strings.contains(authorityChangePush.getAuthorityKey())) {
                    // 权限处理
                    AuthorityUtil.grantPermission(authKey, authoriseSwitch, packageManager, packageName);
                } else {
                    AuthorityUtil.changePersonalPermission(context, packageName, authKey, authoriseSwitch);
                }
            }
        } else {
            Logger.info(TAG, "authorityChangePushList is null");
        }
    }

    /**
     * Parses one switch object from JSON and acts only on the key watchAuthoriseSwitch. A value of
     * 1 turns local permission control on, and any other value turns it off.
     */
    @Override
    public void disableApp(Context context, String json) {
        AuthoritySwitch authoritySwitch = JSONUtil.fromJSON(json, AuthoritySwitch.class);
        if ("watchAuthoriseSwitch".equals(authoritySwitch.getSwitchKey())) {
            PackageManagerEx.setLocalPermissionsCtrl(authoritySwitch.getSwitchValue() == 1);
        }
    }

    /**
     * Builds an initial authority upload for one package and version and sends it with init status
     * 0. It returns without sending on devices below Android M (API 23), for skipped packages, and
     * when the package reports no authorities.
     */
    @Override
    public void setAppPattern(final Context context, final String packageName, int versionCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // The request carries a list, but here it only ever holds this one package's entry.
        List<AppAuthorityInfo> appAuthorityInfos = new ArrayList<>();
        String whiteListPackageNames = null;
        DatabaseDao<DbAuthorityWhiteList>
                daoAuthorityWhiteList = new DatabaseDao<>(context, DbAuthorityWhiteList.class, "i3launcher.db");
        List<DbAuthorityWhiteList>
                internalAuthorityWhiteListList = daoAuthorityWhiteList.queryForAll();
        if (internalAuthorityWhiteListList != null && internalAuthorityWhiteListList.size() != 0) {
            whiteListPackageNames = internalAuthorityWhiteListList.get(0).getWhiteList();
        }
        boolean containsPackage =
                AuthorityUtil.containsPackage(whiteListPackageNames, packageName) || AuthorityUtil.getTargetSdkVersion(context, packageName) < 23
                        || "android.uid.system".equals(AuthorityUtil.getSharedUserId(packageName, context));
        if (containsPackage) {
            Logger.info(TAG, "is system app can not  push authority");
            return;
        }
        List<AuthorityInfo> authorityInfoList
                = AuthorityUtil.getAuthorityInfos(context.getPackageManager(), packageName);
        if (authorityInfoList != null && authorityInfoList.size() != 0) {
            AppAuthorityInfo appAuthorityInfo = new AppAuthorityInfo();
            appAuthorityInfo.setPackageName(packageName);
            appAuthorityInfo.setVersionCode(versionCode);
            appAuthorityInfo.setAppAuthorities(authorityInfoList);
            appAuthorityInfos.add(appAuthorityInfo);
            // The account id from AuthorityUtil is attached as the auth id, next to the watch id.
            long accountId = AuthorityUtil.getImAccountId(context);
            InitUserAppAuthoritiesRequest initUserAppAuthoritiesRequest = new InitUserAppAuthoritiesRequest();
            initUserAppAuthoritiesRequest.setWatchId(WatchUtil.getWatchId());
            Logger.info(TAG, "getAccountId :" + accountId);
            initUserAppAuthoritiesRequest.setAuthId(accountId);
            initUserAppAuthoritiesRequest.setUserAppAuthorityList(appAuthorityInfos);
            initUserAppAuthoritiesRequest.setInitStatus(0);
            // The callback is passed before the request here, the reverse of the update call in
            // init. Both outcomes are only logged.
            AuthorityHttpServeImpl.getInstance(context).initUserAppAuthorities(new AuthorityHttpServeImpl.AuthorityCallback() {
                @Override
                public void onSuccess() {
                    Logger.info(TAG, "GDPR AUTHORITY pushPresentIconAuthorities SUCCESS");
                }

                @Override
                public void onFailure() {
                    Logger.info(TAG, "GDPR AUTHORITY pushPresentIconAuthorities FAIL");
                }
            }, initUserAppAuthoritiesRequest);
        } else {
            Logger.info(TAG, "the authority is null");
        }
    }

    /**
     * Asks the server for one package's authorities. The device is identified by firmware, watch
     * id and the ro.product.innermodel system property, which is an empty string when unset. The
     * SDK and skip checks match setAppPattern, and the callbacks only log the outcome.
     */
    @Override
    public void addApp(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String whiteListPackageNames = null;
        DatabaseDao<DbAuthorityWhiteList>
                daoAuthorityWhiteList = new DatabaseDao<>(context, DbAuthorityWhiteList.class, "i3launcher.db");
        List<DbAuthorityWhiteList>
                internalAuthorityWhiteListList = daoAuthorityWhiteList.queryForAll();
        if (internalAuthorityWhiteListList != null && internalAuthorityWhiteListList.size() != 0) {
            whiteListPackageNames = internalAuthorityWhiteListList.get(0).getWhiteList();
        }
        boolean containsPackage =
                AuthorityUtil.containsPackage(whiteListPackageNames, packageName) || AuthorityUtil.getTargetSdkVersion(context, packageName) < 23
                        || "android.uid.system".equals(AuthorityUtil.getSharedUserId(packageName, context));
        if (containsPackage) {
            Logger.info(TAG, "pullAuthority the app is systemapp");
            return;
        }
        GetUserAppAuthoritiesRequest request = new GetUserAppAuthoritiesRequest();
        request.setPackageName(packageName);
        request.setFirmware(new DeviceInfo5(context).getFirmware());
        request.setWatchId(WatchUtil.getWatchId());
        request.setModel(SystemProperties.get("ro.product.innermodel", ""));
        Logger.info(TAG, "pullAuthority  " + request);
        AuthorityHttpServeImpl.getInstance(context).getUserSingleAppAuthorities(new AuthorityHttpServeImpl.AuthorityCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "GDPR AUTHORITY getUserSingleAppAuthorities is success");
            }

            @Override
            public void onFailure() {
                Logger.info(TAG, "GDPR AUTHORITY getUserSingleAppAuthorities is fail");
            }
        }, request);
    }

    /**
     * Deletes this package's rows from the personal auth provider and logs how many rows went.
     * Unlike the other handlers, it makes no SDK or whitelist check.
     */
    @Override
    public void removeApp(Context context, String packageName) {
        int deletedRow = context.getContentResolver().delete(
                Uri.parse("content://com.brirevan.i3launcher.personal.auth"), "packageName", new String[]{packageName});
        Logger.debug(TAG, "deleteAuth: " + deletedRow);
    }

    /**
     * Delegates to the AuthorityHttpServeImpl singleton and returns its Observable unchanged.
     */
    @Override
    public Observable<List<AppPattern>> queryAppPatterns(Context context, List<String> packageNames) {
        return AuthorityHttpServeImpl.getInstance(context).getAppPatterns(packageNames);
    }
}

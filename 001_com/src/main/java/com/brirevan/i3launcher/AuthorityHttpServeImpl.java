/*
 * Wraps an AuthorityHttpClient in a lazily built singleton and turns its Observables into callback
 * calls. Most requests run on the io scheduler, deliver their result on the main thread, and then
 * write to the local "i3launcher.db" or apply permissions. getOauthRelation stores authority keys
 * and a cloud white list. updateUserAppAuthorities reads both back to decide, per app, which
 * permissions to grant directly and which to keep as personal settings, so the relation fetch must
 * finish first. Otherwise no keys are known and every permission is granted directly.
 * getAppStoreSwitch toggles local permission control from a server flag.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brirevan.authoritymanage.bean.AppAuthorityInfo;
import com.brirevan.authoritymanage.bean.AppStoreSwitch;
import com.brirevan.authoritymanage.bean.AuthorityInfo;
import com.brirevan.authoritymanage.bean.AuthorityResponse;
import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.OauthRelation;
import com.brirevan.authoritymanage.bean.OauthRelationList;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.function.api.auth.bean.AppPattern;
import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.ultraframework.pm.PackageManagerEx;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class AuthorityHttpServeImpl implements AuthorityHttpServe {

    private final static String TAG = "AuthorityHttpServeImpl";
    /**
     * It is volatile so that the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile AuthorityHttpServeImpl instance;
    private AuthorityHttpClient authorityApi;
    /**
     * This is the first context passed to getInstance; contexts passed on later calls are ignored.
     */
    private Context context;

    private AuthorityHttpServeImpl(Context context) {
        this.context = context;
        authorityApi = new AuthorityHttpClient(context);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, keeps two racing threads from each building one.
     */
    public static AuthorityHttpServeImpl getInstance(Context context) {
        if (null == instance) {
            synchronized (AuthorityHttpServeImpl.class) {
                if (null == instance) {
                    instance = new AuthorityHttpServeImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void updateUserAppAuthorities(final AuthorityCallback callback, final GetUserAppAuthoritiesRequest request) {
        // onSuccess fires only after a non-empty list has been processed. A null or empty list
        // returns early, so neither callback runs.
        authorityApi.getUserAppAuthorities(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "updateUserAppAuthority apps error：" + e.getMessage());
                        // Reached on a request or delivery error, before any database read or
                        // permission change has been made.
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber hands over Object, so this cast relies on the client
                        // emitting a List of AppAuthorityInfo.
                        handleAppList((List<AppAuthorityInfo>) o);
                    }

                    public void handleAppList(final List<AppAuthorityInfo> appList) {
                        // On this early return neither onSuccess nor onFailure is called, so a
                        // caller waiting on the callback hears nothing.
                        if(CollectionUtils3.isEmpty(appList)){
                            Logger.info(TAG, "the list is null return");
                            return;
                        }
                        // The database reads, the permission grants and the final onSuccess all
                        // run inside this single runnable, in that order.
                        RxUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseDao dbOauthRelationDbDao
                                        = new DatabaseDao(context, DbOauthRelation.class, "i3launcher.db");
                                // These keys were written by saveOauthRelation. Any permission
                                // whose key appears here is held back as a personal setting
                                // instead of being granted.
                                List<DbOauthRelation> dbOauthRelations = dbOauthRelationDbDao.queryForAll();
                                List<String> authorityKeys = new ArrayList<String>();
                                for (DbOauthRelation dbOauthRelation : dbOauthRelations) {
                                    authorityKeys.add(dbOauthRelation.getAuthorityKey());
                                }
                                Logger.info(TAG, "dbOauthRelation：" + JSONUtil.toJSON(authorityKeys));
                                PackageManager packageManager = context.getPackageManager();
                                // It stays null when no white-list row is stored, and
                                // containsPackage is then given null.
                                String whiteList = null;
                                DatabaseDao<DbAuthorityWhiteList> dbDaoAuthorityWhiteList
                                        = new DatabaseDao<>(context,
                                        DbAuthorityWhiteList.class, "i3launcher.db");
                                List<DbAuthorityWhiteList> dbAuthorityWhiteLists = dbDaoAuthorityWhiteList.queryForAll();
                                if (dbAuthorityWhiteLists != null && dbAuthorityWhiteLists.size() != 0) {
                                    // Only the first row is read. saveOauthRelation clears the
                                    // table before inserting, so it normally holds a single row.
                                    DbAuthorityWhiteList dbAuthorityWhite = dbAuthorityWhiteLists.get(0);
                                    whiteList = dbAuthorityWhite.getWhiteList();
                                }
                                for (AppAuthorityInfo app : appList) {
                                    /**
                                     * 判断是否在云端的白名单列表中
                                     */
                                    if(AuthorityUtil.containsPackage(whiteList, app.getPackageName())) {
                                        continue;
                                    }

                                    /**
                                     * 判断apk的targetsdk版本
                                     */
                                    int targetSdkVersion = AuthorityUtil.getTargetSdkVersion(context, app.getPackageName());
                                    // Only apps targeting Android 6.0 (M) or newer, where
                                    // permissions are granted at runtime, are processed. Apps with
                                    // older targets are left untouched.
                                    if (targetSdkVersion >= Build.VERSION_CODES.M) {
                                        /**
                                         * 判断sharedid
                                         */
                                        String sharedUserId = AuthorityUtil.getSharedUserId(app.getPackageName(), context);
                                        // Apps that share the system UID are skipped.
                                        if ("android.uid.system".equals(sharedUserId)){
                                            continue;
                                        }
                                        // Maps an authority key to the switch value of a
                                        // permission held back from direct granting.
                                        Map<String, Integer> personalAuthMap = new HashMap<>();
                                        String packageName = app.getPackageName();
                                        List<AuthorityInfo> authorityInfoList = app.getAppAuthorities();
                                        for (AuthorityInfo authorityInfo : authorityInfoList) {
                                            // Hierarchy 0 is a group whose children are the actual
                                            // permissions, and hierarchy 1 is a standalone
                                            // permission. Any other value is ignored.
                                            if (authorityInfo.getAuthorityHierarchy() == 0) {
                                                List<AuthorityInfo> childAuthorities = authorityInfo.getChildAuthorities();
                                                if (childAuthorities == null || childAuthorities.size() == 0) {
                                                    Logger.info(TAG, "THE PERMISSION GROUP HAS NOT PERMISSIONS");
                                                } else {
                                                    for (AuthorityInfo childAuthority : childAuthorities) {
                                                        String permissionKey = childAuthority.getAuthorityKey();
                                                        if (authorityKeys.contains(permissionKey)) {
                                                            // The key stored is the parent group's key, not the
                                                            // child's. If children A (switch 1) and B (switch 0)
                                                            // of one group are both held back, the map ends as
                                                            // {group: 0}, because the last child wins.
                                                            personalAuthMap.put(authorityInfo.getAuthorityKey(), childAuthority.getAuthoriseSwitch());
                                                        } else {
                                                            // Children whose key has no stored relation are
                                                            // granted or revoked at once, using their own key
                                                            // and switch.
                                                            AuthorityUtil.grantPermission(childAuthority.getAuthorityKey(),
                                                                    childAuthority.getAuthoriseSwitch(), packageManager, packageName);
                                                        }
                                                    }
                                                }

                                            } else if (authorityInfo.getAuthorityHierarchy() == 1) {
                                                if (authorityKeys.contains(authorityInfo.getAuthorityKey())) {
                                                    personalAuthMap.put(authorityInfo.getAuthorityKey(), authorityInfo.getAuthoriseSwitch());
                                                } else {
                                                    AuthorityUtil.grantPermission(authorityInfo.getAuthorityKey(), authorityInfo.getAuthoriseSwitch(),
                                                            packageManager, packageName);
                                                }
                                            }
                                        }
                                        // Personal settings are saved only when at least one
                                        // permission was held back for this app.
                                        if (personalAuthMap.size() != 0) {
                                            AuthorityUtil.savePersonalAuth(context, app.getPackageName(), personalAuthMap);
                                        }
                                    }
                                }


                                // This runs once after the loop, even when every app was skipped
                                // by the white list, target SDK or shared UID checks.
                                callback.onSuccess();
                            }
                        });

                    }
                });
    }

    @Override
    public void getUserSingleAppAuthorities(final AuthorityCallback callback,
                                            final GetUserAppAuthoritiesRequest request) {
        // The callback is never invoked here. Errors are only logged, and results are applied
        // silently.
        authorityApi.getUserSingleAppAuthorities(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "getUserSingleAppAuthorities error：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAuthorityResponses((List<AuthorityResponse>) o);
                    }

                    public void handleAuthorityResponses(final List<AuthorityResponse> appList) {
                        Logger.debug(TAG, "getUserSingleAppAuthorities onNext:appList=" + appList);
                        // A null list grants nothing, but an empty list is still passed to
                        // grantPermissions.
                        if (appList != null) {

                            // Every response is applied to the package named in the request, not
                            // to a package read from each response.
                            final PackageManager packageManager = context.getPackageManager();
                            RxUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    AuthorityUtil.grantPermissions(context, appList, packageManager, request.getPackageName());
                                }
                            });
                        }
                    }

                });
    }

    @Override
    public void initUserAppAuthorities(final AuthorityCallback callback, final InitUserAppAuthoritiesRequest request) {
        // The Integer result is not inspected, and every emitted value triggers onSuccess.
        authorityApi.initUserAppAuthorities(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "initUserAppAuthorities apps error：" + e.getMessage());
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleInitResult((Integer) o);

                    }

                    public void handleInitResult(Integer result) {
                        callback.onSuccess();

                    }
                });
    }

    @Override
    public void getOauthRelation(final AuthorityCallback callback) {
        // onSuccess is called right after saveOauthRelation hands the write to RxUtils.runOnMain.
        // So whether the rows already exist when the callback runs depends on whether runOnMain
        // executes the runnable inline.
        authorityApi.getOauthRelation()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "getOauthRelation error：" + e.getMessage());
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleOauthRelation((OauthRelationList) o);

                    }

                    public void handleOauthRelation(OauthRelationList oauthRelationList) {
                        Logger.info(TAG, "OauthRelationList " + oauthRelationList);
                        saveOauthRelation(oauthRelationList);
                        callback.onSuccess();
                    }
                });
    }

    /**
     * The relation table is replaced, not merged: it is cleared, then refilled from the response.
     * The white-list table is replaced only when the server sends a white list, so a null list
     * keeps the one stored earlier. A null OauthRelationList changes nothing.
     */
    private void saveOauthRelation(final OauthRelationList oauthRelationList) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (oauthRelationList != null) {
                    List<OauthRelation> oauthRelations = oauthRelationList.getOauthRelationList();
                    // This uses ContextHolder2's application context rather than the context
                    // field.
                    DatabaseDao<DbOauthRelation> oauthRelationDao
                            = new DatabaseDao(ContextHolder2.getAppContext(), DbOauthRelation.class,
                            "i3launcher.db");
                    List<DbOauthRelation> dbOauthRelations = new ArrayList<DbOauthRelation>();
                    // Clearing before the batch insert means the stored keys always mirror the
                    // latest response, with no leftovers from earlier fetches.
                    oauthRelationDao.clearTableData();
                    for (OauthRelation oauthRelation : oauthRelations) {
                        DbOauthRelation dbOauthRelation = new DbOauthRelation();
                        dbOauthRelation.setAuthorityKey(oauthRelation.getAuthorityKey());
                        dbOauthRelation.setScopeId(oauthRelation.getScopeId());
                        dbOauthRelation.setAuthorityName(oauthRelation.getAuthorityName());
                        dbOauthRelations.add(dbOauthRelation);
                    }
                    oauthRelationDao.insertForBatch(dbOauthRelations);
                    List<String> whiteList = oauthRelationList.getGdprWhiteList();
                    if (whiteList != null) {
                        DatabaseDao<DbAuthorityWhiteList> whiteListDao
                                = new DatabaseDao(ContextHolder2.getAppContext(), DbAuthorityWhiteList.class,
                                "i3launcher.db");
                        // The whole list is stored as one JSON string in a single row.
                        // updateUserAppAuthorities reads that row back and tests packages against
                        // it with containsPackage.
                        String whiteListStr = JSONUtil.toJSON(whiteList);
                        whiteListDao.clearTableData();
                        DbAuthorityWhiteList authorityWhiteList = new DbAuthorityWhiteList();
                        authorityWhiteList.setWhiteList(whiteListStr);
                        whiteListDao.insert(authorityWhiteList);
                    }
                }
            }
        });

    }

    @Override
    public void updateUserAppAuthority(UpdateUserAppAuthorityRequest request, final AuthorityCallback callback) {
        // The String result is ignored, and each emitted value calls onSuccess. No local state
        // changes here, only the remote request.
        authorityApi.updateUserAppAuthority(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "updateUserAppAuthority apps error：" + e.getMessage());
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUpdateResult((String) o);

                    }

                    public void handleUpdateResult(String result) {
                        callback.onSuccess();
                    }
                });
    }

    @Override
    public Observable<List<AppPattern>> getAppPatterns(List<String> packageName) {
        // Unlike the callback-based methods, this applies no main-thread observeOn. Callers must
        // switch threads themselves before touching UI.
        return authorityApi.getStoreAppPattern(packageName).subscribeOn(Schedulers.io());
    }

    @Override
    public void getAppStoreSwitch() {
        // The switch is requested for this watch's id.
        String watchId = WatchUtil.getWatchId();
        authorityApi.getStoreSwitch(watchId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "getAppStoreSwitch  error：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAppStoreSwitch((AppStoreSwitch) o);
                    }

                    public void handleAppStoreSwitch(AppStoreSwitch storeSwitch) {
                        // A value of 1 enables local permission control and 2 disables it. Any
                        // other value leaves the current setting unchanged.
                        int appStoreSwitch = storeSwitch.getWatchAuthoriseSwitch();
                        if (appStoreSwitch == 1) {
                            PackageManagerEx.setLocalPermissionsCtrl(true);
                        } else if (appStoreSwitch == 2) {
                            PackageManagerEx.setLocalPermissionsCtrl(false);
                        }
                    }
                });

    }

    /**
     * Both methods take no arguments, so callers learn only whether the call succeeded or failed.
     */
    public interface AuthorityCallback {
        public void onSuccess();
        public void onFailure();
    }
}

/*
 * Keeps a list of package names granted base-data permission and extends it from a whitelist
 * fetched over the network. requestProviderPermissionsFromNet subscribes to the fetch on the
 * RxJava io scheduler; a response's JSON payload is parsed into PkgProviderPermission entries, new
 * package names are appended to the shared static list, each entry is marked permitted through
 * ContactSharedTool, and then a permission change broadcast is sent. The manager is a lazily
 * created singleton that keeps the application context.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.contact.net.bean.NetAppPermission;
import com.brirevan.contact.net.bean.PkgProviderPermission;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 全局权限检查管理类.
 *
 */
public class PermissionCheckManager {

    private static final String TAG = "PermissionCheckManager";

    private static String BAIDU_VOICE_SEARCH_PKG = "com.baidu.voicesearch";
    private static String WEICHAT_PKG = "com.brirevan.weichat";
    private static String MOMENT_PKG = "com.brirevan.moment";
    private static String MOTION_PKG = "com.brirevan.motion";
    private static String TELECOM_PKG = "com.android.server.telecom";
    private static String PHONE_PKG = "com.android.phone";
    private static String DIALER_PKG = "com.android.dialer";
    private static String XTC_DIALER_PKG = "com.brirevan.xtcdialer";
    private static String MESSAGE_PKG = "com.brirevan.message";
    private static String BLE_ADD_FRIEND_PKG = "com.brirevan.bleaddfriend";
    private static String I3LAUNCHER_PKG = "com.brirevan.i3launcher";
    private static String OPEN_API_PKG = "com.brirevan.openapi";
    private static String HAPPY_WORD_PKG = "com.brirevan.happyword";
    private static String ARITHMETIC_MASTER_PKG = "com.brirevan.arithmeticmaster";
    private static String IDIOMS_PKG = "com.brirevan.idioms";
    private static String VIRTUAL_SELF_PKG = "com.brirevan.virtualself";
    private static String SHAKE_AND_SHAKE_PKG = "com.brirevan.shakeandshake";
    private static String SETTING_PKG = "com.brirevan.setting";
    private static String THEME_PKG = "com.brirevan.theme";
    private static String VIDEO_CHAT_PKG = "com.brirevan.videochat";
    private static String PERSONAL_CENTER_PKG = "com.brirevan.personalcenter";

    /**
     * A static, mutable list seeded with the built-in packages; it grows at runtime when network
     * results arrive, and getBaseDataPermissionPkgs returns this same list object, not a copy, so
     * callers see those additions.
     */
    private static List<String> BASE_DATA_PERMISSION_PKGS = new ArrayList<>(Arrays.asList(
            I3LAUNCHER_PKG, WEICHAT_PKG, MOMENT_PKG, MOTION_PKG, TELECOM_PKG, DIALER_PKG, MESSAGE_PKG,
            BLE_ADD_FRIEND_PKG, SHAKE_AND_SHAKE_PKG, HAPPY_WORD_PKG, ARITHMETIC_MASTER_PKG, IDIOMS_PKG,
            VIRTUAL_SELF_PKG, BAIDU_VOICE_SEARCH_PKG, PHONE_PKG,XTC_DIALER_PKG,
            PERSONAL_CENTER_PKG));


    private static final AtomicReference<PermissionCheckManager> INSTANCE = new AtomicReference<>();

    private PkgContactPermissionDao2 dao2;

    private volatile Context context;

    /**
     * Lock-free lazy creation: racing threads may each build a manager, but compareAndSet stores
     * only the first and the others loop back and return it. The context passed in later calls is
     * ignored.
     */
    public static PermissionCheckManager getInstance(Context context) {
        while(true){
            PermissionCheckManager manager = INSTANCE.get();
            if(null != manager){
                return manager;
            }
            manager = new PermissionCheckManager(context);
            if(INSTANCE.compareAndSet(null,manager)){
                return manager;
            }
        }
    }


    private PermissionCheckManager(Context context) {
        // Keeping the application context rather than the caller's one stops this long-lived
        // object from holding on to an Activity.
        this.context = context.getApplicationContext();
        this.dao2 = PkgContactPermissionDao.getInstance(context);
    }


    public List<String> getBaseDataPermissionPkgs() {
        return BASE_DATA_PERMISSION_PKGS;
    }


    /**
     * Returns at once without waiting; the fetch is subscribed on Schedulers.io(), and all
     * handling of its result happens in the subscriber below.
     */
    public void requestProviderPermissionsFromNet() {
        new ProviderPermissionFetcher(this.context)
                .fetchAppWhiteList()
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onHttpError(Throwable e) {
                        // The superclass handler runs first, then the failure is logged; the list
                        // and stored flags stay unchanged.
                        super.onHttpError(e);
                        Logger.error(TAG, "getProviderPermissionsAppWhiteListFromNet onHttpError:"
                                + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Every emitted item is cast to NetAppPermission; an item of another type
                        // would throw ClassCastException here.
                        handlePermissionResponse((NetAppPermission)o);
                    }

                    public void handlePermissionResponse(NetAppPermission netAppPermission) {
                        super.onNext(netAppPermission);
                        if (netAppPermission != null && !TextUtils.isEmpty(netAppPermission.getV())) {

                            String json = netAppPermission.getV();
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            // The v string is parsed as a JSON array of PkgProviderPermission; a
                            // null or empty result skips all later steps, including the broadcast.
                            List<PkgProviderPermission> pkgLists = (List<PkgProviderPermission>) JSONUtil
                                    .toCollection(json, ArrayList.class, PkgProviderPermission.class);
                            if (pkgLists != null && !pkgLists.isEmpty()) {

                                for (int i = 0; i < pkgLists.size(); i++) {
                                    PkgProviderPermission chooseable = pkgLists.get(i);
                                    // The contains check keeps the list free of duplicates: a
                                    // response naming one built-in package and one new package
                                    // grows the list by one.
                                    if (!BASE_DATA_PERMISSION_PKGS.contains(chooseable.getPkgName())) {
                                        BASE_DATA_PERMISSION_PKGS.add(chooseable.getPkgName());
                                    }
                                }
                                Logger.debug(TAG, "update baseDataPermissionPkgs:" + BASE_DATA_PERMISSION_PKGS);

                                // The flags are written before the broadcast, and the broadcast
                                // goes out whenever the parsed list is non-empty, whether or not
                                // any flag changed.
                                checkAndSetProviderWhiteList(context, pkgLists);
                                sendPermissionChangeBroadcast(context);
                                Logger.debug(TAG, "SetPrviderWhiteList and sendProviderAppInitBroadcast");
                            }
                        } else {
                            Logger.error(TAG, "something innormal,getProviderPermissionsAppWhiteListFromNet:"
                                    + netAppPermission);
                        }

                    }
                });
    }


    private void sendPermissionChangeBroadcast(Context context) {
        Intent broadIntent = new Intent();
        broadIntent.setAction("com.brirevan.permission.PREF_CHANGE_ACTION");
        // FLAG_RECEIVER_INCLUDE_BACKGROUND lets receivers in apps running in the background also
        // get this implicit broadcast.
        broadIntent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(broadIntent);
    }

    /**
     * Writes true for each non-null entry whose stored flag reads false (a missing flag defaults
     * to false) and returns true if at least one was written; entries already true are left as
     * they are.
     */
    private static boolean checkAndSetProviderWhiteList(Context context,
            List<PkgProviderPermission> pkgLists) {

        boolean result = false;
        for (PkgProviderPermission chooseable : pkgLists) {
            if (chooseable != null && !ContactSharedTool
                    .getProviderPermission(context, chooseable.getPkgName(), false)) {
                ContactSharedTool.saveProviderPermission(context, chooseable.getPkgName(), true);
                result = true;
            }
        }
        Logger.debug(TAG, "checkAndSetPrviderWhiteList() called with: "
                + "pkgLists = [" + pkgLists + "] returned: " + result);

        return result;
    }

}

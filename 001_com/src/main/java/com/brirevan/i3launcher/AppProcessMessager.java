/*
 * Routes push registration info and incoming push data from the push process to client app
 * processes. Each delivery goes through a PushCallback looked up in a static map that
 * registerPushCallback fills. When no callback is found, or the remote call fails with
 * RemoteException, the payload is put into an explicit intent and AppReviveService in the target
 * package is started to carry it instead. Response routing uses a static package-to-message-type
 * table built from each installed package's SYNC_MSG_TYPE meta-data. The constructor loads that
 * table, and getTargetPkgNames reloads it whenever it is empty. Both maps are shared by every
 * instance.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.im.core.app.bridge.AppReviveService;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 向应用进程中的push传递数据
 */
public class AppProcessMessager {
    private static final String TAG = LogTag.tag("AppProcessMessager");

    /**
     * Keyed by the name passed to registerPushCallback, while lookups use package names, so a
     * callback is found only if it was registered under exactly that string. Being static, it lets
     * every instance see the same registrations, and ConcurrentHashMap lets registration and
     * dispatch run on different threads.
     */
    private static Map<String, PushCallback> pushCallbackMap = new ConcurrentHashMap<>();

    /**
     * Target of dispatchTlvData and of informPushInfo calls with a null package. It is volatile so
     * that a change from setDefaultPkgName is seen by those unsynchronized reads.
     */
    private volatile String defaultPkgName = PushHostConfig.getHostPkg();

    private Context context;

    /**
     * Marker entry meaning a package accepts every message type; it is compared with the text
     * between the brackets of SYNC_MSG_TYPE.
     */
    private static String ALL_TYPE = "all";
    /**
     * Maps a package name to the message-type strings it accepts, e.g. pkgA to [1, 2] and pkgB to
     * [all]. loadPackageMsgTypes adds or replaces entries, and only removePackageMsgTypes deletes
     * them.
     */
    private static Map<String, List<String>> appMsgTypes = new ConcurrentHashMap<>();

    public AppProcessMessager(Context context) {
        // Keeps the application context, so later service starts and package lookups do not depend
        // on the lifetime of the context passed in.
        this.context = context.getApplicationContext();
        // Fills the shared type table up front; a new instance scans again and replaces entries
        // for packages already present.
        loadInstalledPackageInfo(context);
    }

    public synchronized void setDefaultPkgName(String defaultPkgName) {
        this.defaultPkgName = defaultPkgName;
    }

    public synchronized String getDefaultPkgName() {
        return defaultPkgName;
    }

    /**
     * 传递push信息
     */
    public void informPushInfo(String pkgName, PushInfo pushInfo) {
        Logger.info(TAG, "inform push info: " + pushInfo);

        // Rejects null info, a registId of 0 or an empty registToken before anything is sent or
        // any app is revived.
        if (!isValidPushInfo(pushInfo)) {
            Logger.warning(TAG, "informPushInfo pushInfo is Invalid");
            return;
        }

        // Only null falls back to the default package; an empty string is kept and later stops the
        // revive path.
        if (pkgName == null) {
            pkgName = defaultPkgName;
        }
        PushCallback pushCallback = findPushCallback(pkgName);
        if (pushCallback == null) {
            Logger.warning(TAG, "don't find IPushCallback, pkgName:" + pkgName);
            // With no live callback, the info is handed over by starting AppReviveService in that
            // package.
            reviveAppWithPushInfo(pkgName, pushInfo);
            return;
        }

        try {
            pushCallback.onPushInfoChanged(pushInfo);
        } catch (RemoteException e) {
            Logger.warning(TAG, "pushInfo inform to APP failed, pushInfo: " + pushInfo.toString(), e);
            // A RemoteException means the callback's process could not be reached, so the same
            // info is resent through the revive service. Any other exception below is only logged,
            // and the info is dropped.
            reviveAppWithPushInfo(pkgName, pushInfo);
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "unknown exception", e);
        }
    }

    private boolean isValidPushInfo(PushInfo pushInfo) {
        return pushInfo != null && pushInfo.getRegistId() != 0 && !TextUtils.isEmpty(pushInfo.getRegistToken());
    }

    /**
     * 拉活应用，并向应用传注册信息
     */
    private void reviveAppWithPushInfo(String pkgName, PushInfo pushInfo) {
        // An empty name cannot form a ComponentName target, so nothing is started.
        if (TextUtils.isEmpty(pkgName)) {
            Logger.error(TAG, "pkgName is null, " + pkgName);
            return;
        }

        // Pairs with reviveAppWithData, which uses the pushdata action and the pushdata extra key
        // for raw bytes instead of the PushInfo object.
        Intent targetIntent = buildReviveIntent(pkgName, "com.brirevan.im.app.revive.pushinfo");
        targetIntent.putExtra("pushinfo", pushInfo);
        startReviveService(targetIntent);
        Logger.info(TAG, "revive app: " + pkgName + " and send pushInfo by AppReviveService");
    }

    private void startReviveService(Intent targetIntent) {
        try {
            ComponentName runningService = null;
            // From Android 8.0 (API 26) background service starts are restricted, so
            // startForegroundService is used there. The started service must then call
            // startForeground in time, or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.info(TAG, "AppReviveService startForegroundService for 8.0");
                runningService = context.startForegroundService(targetIntent);
            } else {
                runningService = context.startService(targetIntent);
            }

            // A null ComponentName means no matching service was found. The outcome is only
            // logged, and callers get no return value.
            if (runningService == null) {
                Logger.error(TAG, "start PushService failed.");
            } else {
                Logger.info(TAG, "start PushService success.");
            }
        } catch (Exception e) {
            // Catching here keeps a refused or failed start, such as a SecurityException, from
            // throwing into the dispatch path.
            Logger.error(TAG,"Start revive service error: " + e);
        }

    }

    private PushCallback findPushCallback(String processName) {
        // Checked first because ConcurrentHashMap.get throws NullPointerException for a null key.
        if (processName == null) {
            Logger.error(TAG, "pkgName is null.");
            return null;
        }

        PushCallback pushCallback = pushCallbackMap.get(processName);
        if (pushCallback == null) {
            Logger.warning(TAG, "iPushCallback is not exist in pushCallbackMap: "
                    + Arrays.toString(pushCallbackMap.keySet().toArray()) + " and ");
        }
        return pushCallback;
    }

    /**
     * 将数据分发到默认应用进程
     */
    public void dispatchTlvData(PushResponse pushResponse) {
        // Sends the raw TLV bytes to the default package only, without consulting the type table
        // or notifying NotifyManager.
        informPushData(defaultPkgName, pushResponse.getTlvData());
    }

    /**
     * 根据同步消息的ContentType将包反馈给不同的app
     */
    public void dispatchResponse(PushResponse pushResponse) {
        List<String> targetPkgNameList = null;
        // The command code picks which entity class holds the content type. Each branch casts, so
        // an entity of another class under that code throws ClassCastException.
        if (pushResponse.getCommand() == 13) {
            targetPkgNameList = getTargetPkgNames(((SyncResponseEntity)(pushResponse.getResponseEntity())).getContentType());
        } else if (pushResponse.getCommand() == 35) {
            targetPkgNameList = getTargetPkgNames(((PushResponseEntity)(pushResponse.getResponseEntity())).getContentType());
        } else if (pushResponse.getCommand() == 24) {
            targetPkgNameList = getTargetPkgNames(((VoiceSliceResponseEntity)(pushResponse.getResponseEntity())).getContentType());
        } else {
            Logger.warning(TAG, "unknown response command:" + pushResponse.getCommand());
        }

        // Any other command leaves the list null and ends here with neither dispatch nor notify.
        // An empty list, where no package accepts the type, passes on and still reaches
        // notifyResponseReceived.
        if (targetPkgNameList == null) {
            Logger.error(TAG, "targetPkgNameList is null.");
            return;
        }

        // Every matching package gets the same TLV bytes; each one without a live callback is
        // revived separately.
        for (String pkgName : targetPkgNameList) {
            informPushData(pkgName, pushResponse.getTlvData());
        }

        notifyResponseReceived(pushResponse);
    }

    private void notifyResponseReceived(PushResponse pushResponse) {
        NotifyManager.getInstance().notifyMsgReceived(pushResponse);
    }

    /**
     * 将数据分发到指定应用进程
     */
    public void dispatchData(String pkgName, byte[] data) {
        informPushData(pkgName, data);
    }

    /**
     * Same lookup-then-fallback as informPushInfo, but with raw bytes, and a null pkgName is not
     * replaced by the default here.
     */
    private void informPushData(String pkgName, byte[] data) {
        PushCallback pushCallback = findPushCallback(pkgName);
        if (pushCallback == null) {
            Logger.warning(TAG, "don't find IPushCallback, pkgName:" + pkgName);
            reviveAppWithData(pkgName, data);
            return;
        }

        try {
            pushCallback.onData(data);
        } catch (RemoteException e) {
            Logger.warning(TAG, "push data inform to app failed,"
                    + "data: " + Arrays.toString(data), e);
            // On RemoteException the data is resent through the revive service; any other
            // exception is logged and the data is dropped.
            reviveAppWithData(pkgName, data);
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "unknown exception", e);
        }
    }

    /**
     * 拉活应用，将消息数据传递给应用
     */
    private void reviveAppWithData(String pkgName, byte[] data) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.error(TAG, "pkgName is null, " + pkgName);
            return;
        }

        // Times only intent building and the start call, not delivery inside the app. The
        // milliseconds go to NotifyManager as an int, and only on this revive path.
        long beforeTime = System.currentTimeMillis();
        Intent targetIntent = buildReviveIntent(pkgName, "com.brirevan.im.app.revive.pushdata");
        targetIntent.putExtra("pushdata", data);
        startReviveService(targetIntent);
        long timeConsumingForRevive = System.currentTimeMillis() - beforeTime;
        NotifyManager.getInstance().notifyMsgDispatched((int) timeConsumingForRevive);
    }

    public void registerPushCallback(String processName, PushCallback callback) {
        // Replaces any earlier callback for the same name. A null name or callback throws
        // NullPointerException from ConcurrentHashMap.
        pushCallbackMap.put(processName, callback);
    }

    private List<String> getTargetPkgNames(int msgType) {
        // Reloads only when nothing is cached, e.g. when the first scan found no package or every
        // entry was removed.
        if (appMsgTypes.isEmpty()) {
            loadInstalledPackageInfo(context);
        }
        List<String> targetPkgNameList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : appMsgTypes.entrySet()) {
            List<String> entryMsgTypeList = entry.getValue();
            // A package matches if it listed all, or the decimal text of the type. Example:
            // msgType 7 with pkgA [all], pkgB [7, 9] and pkgC [3] gives pkgA and pkgB, in the
            // map's iteration order.
            if (entryMsgTypeList.contains(ALL_TYPE) || entryMsgTypeList.contains(String.valueOf(msgType))) {
                String pkgName = entry.getKey();
                targetPkgNameList.add(pkgName);
                Logger.info(TAG, "select pkgName by msg type:" + msgType + ",target pkgName:" + pkgName);
            }
        }
        return targetPkgNameList;
    }

    private void loadInstalledPackageInfo(Context context) {
        long beforeTime = System.currentTimeMillis();
        Logger.info(TAG, "start loadInstallPackageInfo:" + beforeTime);
        PackageManager packageManager = context.getPackageManager();

        String pkgName = context.getPackageName();
        Logger.debug(TAG, "current pkgName:" + pkgName);
        // When PushHostConfig.isPlatformOne() is true, only the running package's own meta-data is
        // read and the device scan is skipped.
        if(PushHostConfig.isPlatformOne()) {
            loadPackageMsgTypes(context, pkgName);
            return;
        }
        List<PackageInfo> deviceAppList = null;
        try {
            // The flag constant is chosen by API level. Either one also lists apps whose data was
            // kept after uninstall, so such packages can enter the table too.
            deviceAppList = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                    packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES) :
                    packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }

        // An empty or failed scan leaves the table unchanged, and getTargetPkgNames will retry for
        // as long as the table stays empty.
        if (deviceAppList == null || deviceAppList.isEmpty()) {
            return;
        }
        for (PackageInfo packageInfo: deviceAppList) {
            // Each package is read separately; a package without a valid SYNC_MSG_TYPE adds
            // nothing and keeps any entry it already had.
            loadPackageMsgTypes(context, packageInfo.packageName);
        }

        Logger.info(TAG, "installPackageInfoMap:" + appMsgTypes);
        long afterTime = System.currentTimeMillis();
        Logger.info(TAG, "end loadInstallPackageInfo,spent time:" + (afterTime - beforeTime));
    }

    private void loadPackageMsgTypes(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.warning(TAG, "pkgName is null");
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        Bundle metaData=null;
        try {
            // A package gone between listing and lookup throws NameNotFoundException, leaves
            // metaData null and is skipped.
            metaData = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.verbose(TAG, e);
        }
        if (metaData == null) {
            return;
        }
        Object msgTypesObj = metaData.get("SYNC_MSG_TYPE");
        if (msgTypesObj == null) {
            return;
        }
        // Any meta-data value is turned into text. It must be longer than two characters because
        // the first and last characters are dropped as brackets without being checked. A plain
        // integer value such as 5 becomes "5" and is rejected.
        String msgTypes = String.valueOf(msgTypesObj);
        if (TextUtils.isEmpty(msgTypes) || msgTypes.length()<=2) {
            Logger.warning(TAG, "SYNC_MSG_TYPE value is not correct,must contain '[]':" + pkgName);
            return;
        }

        // Example: "[1,2,3]" gives "1,2,3", and "[all]" gives "all".
        String values = msgTypes.substring(1, msgTypes.length()-1);
        if (TextUtils.isEmpty(values)) {
            Logger.warning(TAG, "SYNC_MSG_TYPE value format is error,value:" + values + ",pkgName:" + pkgName);
            return;
        }
        List<String> licenseMsgTypes = new ArrayList<>();
        // This is an exact match only. In a list such as "[1,all]", all is kept as an ordinary
        // entry, which getTargetPkgNames still treats as matching every type.
        if (values.equals(ALL_TYPE)) {
            Logger.info(TAG, "SYNC_MSG_TYPE value:" + values + ",pkgName:" + pkgName);
            licenseMsgTypes.add(values);
            appMsgTypes.put(pkgName, licenseMsgTypes);
            Logger.info(TAG, "put app msg type,pkgName:" + pkgName + ",msg type:" + licenseMsgTypes);
            return;
        }

        // Spaces are not trimmed, so "[1, 2]" stores "1" and " 2", and " 2" never equals a type's
        // decimal text. "[,]" splits into an empty array and is rejected below.
        String[] splitValues = values.split(",");
        if (splitValues == null || splitValues.length == 0) {
            Logger.warning(TAG, "SYNC_MSG_TYPE value format is error,value:" + values + ",pkgName:" + pkgName);
            return;
        }

        // Empty pieces, such as the middle one in "1,,2", are dropped; if every piece is empty, no
        // entry is written.
        for (String value : splitValues) {   // expect "[1,2,3,4]"
            if (!TextUtils.isEmpty(value)) {
                licenseMsgTypes.add(value);
            }
        }
        if (licenseMsgTypes.size() > 0) {
            appMsgTypes.put(pkgName, licenseMsgTypes);
            Logger.info(TAG, "put app msg type,pkgName:" + pkgName + ",msg type:" + licenseMsgTypes);
        }
    }

    /**
     * 移除指定应用的消息类型配置
     */
    public void removePackageMsgTypes(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.warning("pkgName is null");
            return;
        }

        // Drops the package from type routing until a later scan reads its meta-data again; a
        // callback it registered stays in place.
        List<String> removeObj = appMsgTypes.remove(pkgName);
        if (removeObj != null) {
            Logger.warning(TAG, "remove package info,pkgName:" + pkgName
                    + ",info:" + removeObj);
        }
    }

    private Intent buildReviveIntent(String pkgName, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory("com.brirevan.im");
        intent.setPackage(context.getPackageName());
        // Asks the system to also match packages in the stopped state, such as apps never launched
        // or force-stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The explicit component names AppReviveService's class inside pkgName, so the start
        // succeeds only if that package declares a service with this exact class name.
        intent.setComponent(new ComponentName(pkgName, AppReviveService.class.getName()));
        Logger.info(TAG, "Revive app: " + pkgName
                + " by start AppReviveService, intent: " + intent.toString());
        return intent;
    }
}

/*
 * Reports cellular signal readings as a behaviour event when one of two broadcasts arrives.
 * onReceive maps the action to a code, checks a permission and a feature switch, then runs
 * reportNetStatus off the main thread. reportNetStatus chooses a CDMA path or a non-CDMA path by
 * card type. Each path reads TelephonyManager.getAllCellInfo and builds a string map of signal
 * fields. It passes that map through addBatteryChangeInfo, which drains the battery-level changes
 * BatteryHelper recorded, before reportEvent sends it under one event name.
 */
package com.brirevan.i3launcher.behavior.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.status.network.TelephoneUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * descriptions：xtc_i11_heartbeat_net_status
 */
public class HeartbeatNetStatusReceiver extends BroadcastReceiver {


    private static final String TAG = "HeartbeatNetStatusReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();

        Logger.warning(TAG, "接到广播 = " + action);

        // A broadcast without an action is dropped before the switch, since switching on a null
        // String would throw.
        if (TextUtils.isEmpty(action)) {
            return;
        }


        // -1 marks an action that is not reported; otherwise 0 (sync trigger) or 1 (call active)
        // is sent as the actionInt field, which tells the two triggers apart.
        int actionInt = -1;
        switch (action) {
            case "com.brirevan.sync.record.trigger":
                actionInt = 0;
                break;
            case "com.android.xtc.CALL_ACTIVE":
                actionInt = 1;
                break;
        }
        if (actionInt == -1) {
            return;
        }


        // Both the CTA permission and feature switch 2893 (default false) must be on; otherwise
        // nothing is read or reported.
        if (!CtaPermissions.isCtaPermission() || !FeatureSwitch2.isSwitchOn(context, 2893,false)) {
            Logger.info(TAG, "launcher has not permission or module switch not support, not bury");
            return;
        }


        // A final copy is needed because actionInt is reassigned, so the anonymous Runnable cannot
        // capture it directly.
        final int finalActionInt = actionInt;
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Any exception from the telephony or reporting calls is logged here so it does
                // not escape the background task.
                try {
                    reportNetStatus(context, finalActionInt);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * 上报网络状态
     * @param context
     */
    public static void reportNetStatus(Context context, int actionInt) {
        // Chooses the path by TelephoneUtil.isCurrentTelecomCard; both paths read cell info
        // themselves and may return without reporting.
        if (TelephoneUtil.isCurrentTelecomCard(context)) {
            reportCdmaNetStatus(context,actionInt);
        } else {
            reportNonCdmaNetStatus(context, actionInt);
        }
    }

    /**
     * cdma 电信卡
     * @param context
     */
    private static void reportCdmaNetStatus(Context context, int actionInt) {


        // CDMA path: signal values come from the first cell, which must be a CellInfoCdma, and the
        // second cell is checked for a registered LTE cell. If LTE is found, only the LTE fields
        // are filled; otherwise the EVDO fields come from the same CDMA cell. Fields left unset
        // are sent as empty strings.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();

        // getAllCellInfo may return null; a null or empty list means there is nothing to report.
        if (cellInfoList == null || cellInfoList.size() == 0) {

            Logger.warning(TAG, "cellInfoList 为空，return !");
            return;
        }

        int size = cellInfoList.size();

        Logger.info(TAG, "cellInfoList size = " + size);

        CellInfo firstCell = cellInfoList.get(0);

        // CDMA values are read only from index 0, and any other cell type there ends the report.
        if (firstCell == null || !(firstCell instanceof CellInfoCdma)) {
            Logger.warning(TAG, "firstCell 不是 CellInfoCdma , return !");
            return;
        }

        CellInfoCdma firstCellInfoCdma = (CellInfoCdma)firstCell;

        CellSignalStrengthCdma cellSignalStrengthCdma = firstCellInfoCdma.getCellSignalStrength();


        String cdmaDbms = "";
        String cdmaEcios = "";
        if (cellSignalStrengthCdma != null) {
            // Readings become strings by concatenation, so an int reading of -85 becomes "-85".
            cdmaDbms = cellSignalStrengthCdma.getCdmaDbm() +"";
            cdmaEcios = cellSignalStrengthCdma.getCdmaEcio() + "";
        }

        // cdmaDbms is empty only when the signal-strength object was null, because concatenating
        // an int never yields an empty string.
        if (TextUtils.isEmpty(cdmaDbms)) {
            Logger.warning(TAG, "cdmaDbms 为空 , return !");
            return;
        }


        CellInfoLte cellInfoLte = null;


        // getLteCellInfo reads index 1, so it needs at least two entries.
        if (size >= 2) {
            // 判断第二个是否为已注册的 LTE
            cellInfoLte = getLteCellInfo(cellInfoList);
        }

        // cdmaFcns and evdoFcns are never changed from -1; cdmaLteFcns stays empty unless an LTE
        // cell identity is read on API 24 or later.
        String cdmaFcns = "-1";
        String evdoDbms = "";
        String evdoEcios = "";
        String evdoFcns = "-1";
        String cdmaLteDbms = "";
        String cdmaLteRsrq = "";
        String cdmaLteFcns = "";

        if (cellInfoLte != null ) {

            Logger.info(TAG, "连上 电信4G , 不埋 3G");
            // LTE

            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();

            // getEarfcn exists from API 24 (N), hence the version check.
            if (cellIdentityLte != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cdmaLteFcns = cellIdentityLte.getEarfcn() +"";
            }

            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            if (cellSignalStrengthLte != null) {
                cdmaLteDbms = cellSignalStrengthLte.getDbm()+"";
                cdmaLteRsrq = getRsrqAsString(cellSignalStrengthLte);
            }

        } else {
            Logger.info(TAG, "没有连上 电信4G , 电信3G 埋点 , 也从第一个bean里面取");
            if (cellSignalStrengthCdma != null) {
                evdoDbms = cellSignalStrengthCdma.getEvdoDbm()+"";
                evdoEcios = cellSignalStrengthCdma.getEvdoEcio()+"";
            }
        }



        // mcc is fixed to "000" on this path, while the non-CDMA path reads it from the network
        // operator.
        int batteryLevel = BatteryHelper.getInstance(context).getBatteryLevel();
        int networkStandard = NetworkUtils.getNetworkStandard(context);
        String mcc = "000";



        Logger.debug(TAG,"电信卡 埋点字段 cdmaDbms = " + cdmaDbms +
                " , cdmaEcios = " + cdmaEcios  +
                " , cdmaFcns = " + cdmaFcns  +
                " , evdoDbms = " + evdoDbms  +
                " , evdoEcios = " + evdoEcios  +
                " , evdoFcns = " + evdoFcns  +
                " , cdmaLteDbms = " + cdmaLteDbms  +
                " , cdmaLteRsrq = " + cdmaLteRsrq  +
                " , cdmaLteFcns = " + cdmaLteFcns  +
                " , batteryLevel = " + batteryLevel +
                " , networkStandard = " + networkStandard +
                " , mcc = " + mcc

                );

        HashMap<String,String> extra = new HashMap<>();

        extra.put("cdmaDbm", cdmaDbms);
        extra.put("mcc", mcc);
        extra.put("cdmaEcio", cdmaEcios);
        extra.put("cdmaFcn", cdmaFcns);
        extra.put("evdoDbm", evdoDbms);
        extra.put("evdoEcio", evdoEcios);
        extra.put("evdoFcn", evdoFcns);
        extra.put("cdmaLteDbm", cdmaLteDbms);
        extra.put("cdmaLteRsrq", cdmaLteRsrq);
        extra.put("cdmaLteFcn", cdmaLteFcns);
        extra.put("batteryLevel", batteryLevel+"");
        extra.put("networkStandard", networkStandard+"");
        extra.put("actionInt", actionInt+"");
        // The battery-change fields are added to the map before it is sent.
        BehaviorUtil.reportEvent(context, "xtc_i11_heartbeat_net_status", null, null, addBatteryChangeInfo(context,extra));




    }

    /**
     * 尝试获取是否有 LTE 信号
     * @param cellInfoList
     * @return
     */
    private static CellInfoLte getLteCellInfo(List<CellInfo> cellInfoList) {
        // Only index 1 is checked, and it counts only if it is a registered CellInfoLte; anything
        // else returns null, which sends the caller to the EVDO branch.
        CellInfo cellInfo = cellInfoList.get(1);
        Logger.debug(TAG, "is LTE Bean ? --> " + cellInfo);
        if (cellInfo != null && cellInfo instanceof CellInfoLte) {
            if (cellInfo.isRegistered()) {
                return (CellInfoLte)cellInfo;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * 非 cdma 上报网络状态
     * @param context
     */
    private static void reportNonCdmaNetStatus(Context context, int actionInt) {
        // Non-CDMA path: uses only the first cell, which must be registered, and fills dbm, fcn
        // and rsrq by its type (LTE, GSM or WCDMA). A cell of any other type leaves dbm empty, so
        // nothing is reported.
        CellInfo  cellInfo = getFirstCellInfo(context);

        if (cellInfo == null) {
            Logger.warning(TAG, "cellInfo = null , return !");
            return;
        }
        if (!cellInfo.isRegistered()) {
            Logger.warning(TAG, "not registered !");
            return;
        }


        String dbm = "";
        String fcn = "";
        String rsrq = "";


        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telephonyManager.getNetworkOperator();
        String mcc = "";
        // mcc is the first three characters of the network operator, so "12345" gives "123"; a
        // shorter or empty value leaves mcc empty.
        if(!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3){
            mcc = networkOperator.substring(0,3);
        }


        // The three instanceof checks are separate ifs, but these cell classes are siblings, so at
        // most one matches.
        if (cellInfo instanceof CellInfoLte) {
            CellInfoLte lte = (CellInfoLte)cellInfo;
            CellIdentityLte cellIdentity = lte.getCellIdentity();

            if (cellIdentity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fcn = cellIdentity.getEarfcn() + "";
            }

            CellSignalStrengthLte cellSignalStrengthLte = lte.getCellSignalStrength();
            if (cellSignalStrengthLte != null) {
                dbm = cellSignalStrengthLte.getDbm() + "";

                // rsrq is filled only for LTE cells; GSM and WCDMA reports send it empty.
                rsrq = getRsrqAsString(cellSignalStrengthLte);
            }


        }

        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm gsm = (CellInfoGsm)cellInfo;

            CellIdentityGsm cellIdentityGsm = gsm.getCellIdentity();
            if (cellIdentityGsm != null) {
                // getArfcn and getUarfcn also need API 24, so on older releases fcn stays empty.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    fcn = cellIdentityGsm.getArfcn() + "";
                }
            }

            CellSignalStrengthGsm signalStrengthGsm = gsm.getCellSignalStrength();
            if (signalStrengthGsm != null) {
                dbm = signalStrengthGsm.getDbm()+ "";
            }
        }

        if (cellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma wcdma = (CellInfoWcdma)cellInfo;
            CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();

            if (identityWcdma != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    fcn = identityWcdma.getUarfcn() + "";
                }
            }

            CellSignalStrengthWcdma signalStrengthWcdma = wcdma.getCellSignalStrength();
            if (signalStrengthWcdma != null) {
                dbm = signalStrengthWcdma.getDbm() + "";
            }
        }

        // Without a dBm reading the report stops here.
        if(TextUtils.isEmpty(dbm)){
            Logger.warning(TAG, "dbm 为空  , 不再埋点 !");
            return;
        }


        int batteryLevel = BatteryHelper.getInstance(context).getBatteryLevel();
        int networkStandard = NetworkUtils.getNetworkStandard(context);


        Logger.debug(TAG,"非电信卡 埋点字段 dbm = " + dbm + " , fcns = " + fcn + " , rsrq = " + rsrq
                + " , batteryLevel = " + batteryLevel + " , networkStandard = " + networkStandard
                + " , mcc = " + mcc);




        HashMap<String,String> extra = new HashMap<>();

        extra.put("mcc", mcc);
        extra.put("dbm", dbm);
        extra.put("fcn", fcn);
        extra.put("rsrq", rsrq);
        extra.put("batteryLevel", batteryLevel+"");
        extra.put("networkStandard", networkStandard+"");
        extra.put("actionInt", actionInt+"");

        BehaviorUtil.reportEvent(context, "xtc_i11_heartbeat_net_status", null, null, addBatteryChangeInfo(context,extra));
    }

    /**
     * Adds insertBatLevel and insertBatTime to extra as comma-joined lists from BatteryHelper's
     * change map, removing each entry as it is read so a later report does not repeat it. An empty
     * map gives level "-1" and the current millis. Entries {1000→80, 2000→79} give "80,79," and
     * "1000,2000," in the map's iteration order, each with a trailing comma. The same map object
     * passed in is returned.
     */
    private static HashMap<String,String> addBatteryChangeInfo(Context context,HashMap<String,String> extra) {

        ConcurrentHashMap<Long,Integer> changedBatteryLevelMap = BatteryHelper.getInstance(context).getChangedBatteryLevelMap();

        StringBuilder insertBatLevel = new StringBuilder();
        StringBuilder insertBatTime = new StringBuilder();
        if (changedBatteryLevelMap.size() == 0) {
            insertBatLevel.append("-1");
            insertBatTime.append(System.currentTimeMillis());
        } else {
            Set<Map.Entry<Long,Integer>> entries  =  changedBatteryLevelMap.entrySet();
            for (Map.Entry<Long,Integer> entry : entries) {
                insertBatLevel.append(entry.getValue()).append(",");
                insertBatTime.append(entry.getKey()).append(",");
                // ConcurrentHashMap allows removal during iteration; entries another thread adds
                // during the loop may or may not be included.
                changedBatteryLevelMap.remove(entry.getKey());
            }
        }

        extra.put("insertBatLevel", insertBatLevel+"");
        extra.put("insertBatTime", insertBatTime+"");

        return extra;


    }

    /**
     * From API 26 (O), getRsrq is called directly; earlier releases go through reflection.
     */
    private static String getRsrqAsString(CellSignalStrengthLte cellSignalStrengthLte) {
        String rsrq = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rsrq = String.valueOf(cellSignalStrengthLte.getRsrq());
        } else {
            rsrq = getRsrqByReflection(cellSignalStrengthLte);
        }
        return rsrq;

    }

    /**
     * Looks up a public getRsrq at runtime; if it is absent or the call fails, the error is logged
     * and an empty string is returned.
     */
    private static String getRsrqByReflection(CellSignalStrengthLte cellSignalStrengthLte) {
        String rsrq = "";
        try {
            Class<?> cellSignalStrengthLteClass = cellSignalStrengthLte.getClass();
            Method getRsrq = cellSignalStrengthLteClass.getMethod("getRsrq");
            getRsrq.setAccessible(true);
            int rsrqValue = (Integer)getRsrq.invoke(cellSignalStrengthLte);

            rsrq = rsrqValue + "";


        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return rsrq;
    }

    /**
     * Returns index 0 of getAllCellInfo, or null for a null or empty list; the caller checks
     * registration.
     */
    private static CellInfo getFirstCellInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList == null || cellInfoList.size() == 0) {
            Logger.warning(TAG, "cellInfoList == null");
            return null;
        }

        return cellInfoList.get(0);
    }
}

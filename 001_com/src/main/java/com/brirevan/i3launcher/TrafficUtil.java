/*
 * Builds per-app and per-device network usage figures for a time window from the platform network
 * statistics service and its extended wrapper, and turns them into display strings and an upload
 * bean. The detail path runs queryTrafficDetail into collectAppTrafficList, which seeds one entry
 * per installed uid plus a hotspot entry, then folds mobile and WiFi summary buckets into those
 * entries by uid. Apps whose manifest declares a socket tag are kept on a side list and counted
 * from tag-filtered buckets instead. The entry lists and the package-to-tag map are shared between
 * these steps, so addInstalledApps must run before the two accumulate methods, and
 * calculateAppTotals after both. Device-wide totals are then queried, and whatever the listed apps
 * don't account for becomes an unknown-app entry.
 */
package com.brirevan.i3launcher;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.traffic.model.bean.TraAppDataSize;
import com.brirevan.traffic.model.bean.TraTotalDataSize;
import com.brirevan.traffic.net.bean.DetailBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.ultraframework.app.usage.NetworkStatsEx;
import com.brirevan.ultraframework.app.usage.NetworkStatsManagerEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stateless helper; every method is static, and each call opens its own statistics queries and
 * closes the summaries it walks.
 */
public class TrafficUtil {
    private static final String TAG = "TrafficUtil";
    /**
     * This label and the one below it are compared with an app's loaded label in addInstalledApps;
     * a match replaces the entry's pack name with the paired package constant.
     */
    private static final String DICT_APP_LABEL = "小度字典";
    private static final String DICT_APP_PACKAGE = "com.baidu.duerdict.DictApplication";
    private static final String XIAODU_APP_LABEL = " 小度";
    private static final String DUER_APP_PACKAGE = " com.baidu.voicesearch.DuerApplication";
    /**
     * Manifest meta-data key whose int value is read as the app's socket tag; Bundle.getInt yields
     * 0 when the key is absent, and 0 means "not tagged" throughout this class.
     */
    private static final String SOCKET_TAG_META_KEY = "com.brirevan.traffic.socket.tag";

    /**
     * Full per-app detail from the stored start time up to now.
     */
    public static TraTotalDataSize getTotalTraffic(Context context) throws RemoteException {
        return queryTrafficDetail(context, TrafficDataStore.getStartTime(),
                System.currentTimeMillis());
    }

    /**
     * Same as getTotalTraffic, but the window ends two hours after now; the start comes from the
     * context-taking overload of getStartTime.
     */
    public static TraTotalDataSize getTotalTrafficAhead(Context context) throws RemoteException {
        return queryTrafficDetail(context, TrafficDataStore.getStartTime(context),
                System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2));
    }

    /**
     * Device-wide totals only, with no per-app breakdown, which skips the package scan and per-uid
     * walks of the detail path.
     */
    public static TraTotalDataSize getTotalTrafficNow(Context context) throws RemoteException {
        return querySummaryTotal(context, TrafficDataStore.getStartTime(context), System.currentTimeMillis());
    }

    public static TraTotalDataSize getTotalTrafficBetween(Context context, long startTime, long endTime) throws RemoteException {
        return queryTrafficDetail(context, startTime, endTime);
    }

    /**
     * Runs one full detail query per day. The LinkedHashMap keeps the days in the order
     * getDateList returns them, so callers can iterate chronologically.
     */
    public static Map<String, TraTotalDataSize> getTrafficPerDay(Context context, String startDay, String endDay) throws RemoteException {
        List<String> dateList = TrafficDataStore.getDateList(startDay, endDay);
        Map<String, TraTotalDataSize> totalDataSizeMap = new LinkedHashMap<>();
        for (String day : dateList) {
            totalDataSizeMap.put(day, queryTrafficDetail(context,
                    TrafficDataStore.getDayStart(day), TrafficDataStore.getDayEnd(day)));
        }
        return totalDataSizeMap;
    }

    /**
     * Queries device totals for mobile and WiFi and fills the five size fields. If either query
     * throws, the exception is logged and the object comes back with those fields not set by this
     * method.
     */
    private static TraTotalDataSize querySummaryTotal(final Context context, long startTime, long endTime)
            throws RemoteException {
        TraTotalDataSize traTotalDataSize = new TraTotalDataSize();
        List<TraAppDataSize> traAppDataSizes = new ArrayList<>();
        NetworkStatsEx.Bucket summarySysBucketM;
        NetworkStatsEx.Bucket summarySysBucketW = null;
        NetworkStatsManagerEx networkStatsManagerEx = new NetworkStatsManagerEx(context);
        try {
            //统计该设备上指定网络在指定时间段内的总流量
            summarySysBucketM = networkStatsManagerEx.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberIdForSim(context, 0), startTime, endTime);
            // The mobile query above passes 0 and this one passes 1, the values of TYPE_MOBILE and
            // TYPE_WIFI, so only the mobile query gets a subscriber ID from the SIM.
            summarySysBucketW = networkStatsManagerEx.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    getSubscriberIdForSim(context, 1), startTime, endTime);
            traTotalDataSize.setWifiRxSize(summarySysBucketW.getRxBytes());
            traTotalDataSize.setWifiTxSize(summarySysBucketW.getTxBytes());
            traTotalDataSize.setWifiSize(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes());
            traTotalDataSize.setMobileRxSize(summarySysBucketM.getRxBytes());
            traTotalDataSize.setMobileTxSize(summarySysBucketM.getTxBytes());
            traTotalDataSize.setMobileSize(summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes());
            traTotalDataSize.setTotalSize(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes() +
                    summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes());
            Logger.debug(TAG, traTotalDataSize.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:", e);
        }
        return traTotalDataSize;
    }


    /**
     * Returns per-app rows plus device totals. A missing statistics service yields an object with
     * an empty app list and no totals.
     */
    private static TraTotalDataSize queryTrafficDetail(final Context context, long startTime, long endTime) throws RemoteException {
        TraTotalDataSize traTotalDataSize = new TraTotalDataSize();
        List<TraAppDataSize> traAppDataSizes = new ArrayList<>();
        NetworkStatsManagerEx networkStatsManagerEx = new NetworkStatsManagerEx(context);
        NetworkStatsManager networkSysStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (networkSysStatsManager == null) {
            Logger.error(TAG, "networkSysStatsManager is null");
            traTotalDataSize.setTraAppDataSizes(traAppDataSizes);
            return traTotalDataSize;
        }
        List<TraAppDataSize> sysTrafficList = collectAppTrafficList(context, networkStatsManagerEx, networkSysStatsManager,
                startTime, endTime);

        // Drops rows already labelled unknown app so that only the single computed unknown row
        // appended below carries that label. When an element is removed, the next one shifts into
        // index i, and i-- makes the loop re-check that index instead of skipping it.
        for (int i = 0; i < sysTrafficList.size(); i++) {
            if (context.getString(R.string.unknown_app).equals(sysTrafficList.get(i).getAppName())) {
                sysTrafficList.remove(i);
                i--;
            }
        }

        // Device totals are the reference that app rows are measured against; they are copied
        // field by field into the result.
        TraTotalDataSize deviceTraffic = sumDeviceTraffic(context, networkStatsManagerEx, startTime, endTime);
        traTotalDataSize.setWifiRxSize(deviceTraffic.getWifiRxSize());
        traTotalDataSize.setWifiTxSize(deviceTraffic.getWifiTxSize());
        traTotalDataSize.setWifiSize(deviceTraffic.getWifiSize());
        traTotalDataSize.setMobileRxSize(deviceTraffic.getMobileRxSize());
        traTotalDataSize.setMobileTxSize(deviceTraffic.getMobileTxSize());
        traTotalDataSize.setMobileSize(deviceTraffic.getMobileSize());
        traTotalDataSize.setTotalSize(deviceTraffic.getTotalSize());

        // Must run after the per-app list is final, since the remainder is computed from every row
        // still in it, including tagged apps appended by calculateAppTotals.
        TraAppDataSize traAppDataSizeother = computeOtherAppTraffic(context, deviceTraffic.getWifiSize(), deviceTraffic.getMobileSize(), sysTrafficList);
        sysTrafficList.add(traAppDataSizeother);
        traTotalDataSize.setTraAppDataSizes(sysTrafficList);

        Logger.info(TAG, "TrafficUtil===" + traTotalDataSize);
        for (int i = 0; i < sysTrafficList.size(); i++) {
            Logger.info(TAG, "TrafficUtil=11==" + sysTrafficList.get(i));
        }
        return traTotalDataSize;
    }

    /**
     * Same device-total query as querySummaryTotal, plus a formatted log line. The setters run
     * only after both queries and the log succeed, so any exception leaves every size field unset
     * rather than half filled.
     */
    private static TraTotalDataSize sumDeviceTraffic(Context context, NetworkStatsManagerEx networkStatsManagerEx,
                                                     long startTime, long endTime) {
        NetworkStatsEx.Bucket summarySysBucketM;
        NetworkStatsEx.Bucket summarySysBucketW = null;
        TraTotalDataSize traTotalDataSize = new TraTotalDataSize();
        try {
            //统计该设备上指定网络在指定时间段内的总流量
            summarySysBucketM = networkStatsManagerEx.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberIdForSim(context, 0), startTime, endTime);
            summarySysBucketW = networkStatsManagerEx.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    getSubscriberIdForSim(context, 1), startTime, endTime);

            Logger.info(TAG,
                    "---Info1::Total: Mobile = " + formatBytes(summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes()) +
                            "---Info11 getRxBytes::Total: Mobile =  " + formatBytes(summarySysBucketM.getRxBytes()) +
                            "---Info12 getTxBytes::Total: Mobile =  " + formatBytes(summarySysBucketM.getTxBytes()) +
                            "---Info2::Total: Wifi =  " + formatBytes(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes()) +
                            "---Info21 getRxBytes::Total: Wifi =" + formatBytes(summarySysBucketW.getRxBytes()) +
                            "---Info22 getTxBytes::Total: Wifi =" + formatBytes(summarySysBucketW.getTxBytes()));

            traTotalDataSize.setWifiRxSize(summarySysBucketW.getRxBytes());
            traTotalDataSize.setWifiTxSize(summarySysBucketW.getTxBytes());
            traTotalDataSize.setWifiSize(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes());
            traTotalDataSize.setMobileRxSize(summarySysBucketM.getRxBytes());
            traTotalDataSize.setMobileTxSize(summarySysBucketM.getTxBytes());
            traTotalDataSize.setMobileSize(summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes());
            traTotalDataSize.setTotalSize(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes() +
                    summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:", e);
        }

        return traTotalDataSize;
    }


    /**
     * 获取未知应用的数据使用
     */
    private static TraAppDataSize computeOtherAppTraffic(Context context, long totalWifi, long totalMobile, List<TraAppDataSize> traAppDataSizes) {
        // Subtracts each app's WiFi and mobile sizes from the device totals in turn, clamps each
        // remainder at zero, and labels the result as the unknown app. For example, WiFi total
        // 1000 with apps using 300 and 500 leaves 200, and mobile total 100 with apps using 80 and
        // 50 leaves -30, which becomes 0.
        TraAppDataSize traAppDataSize = new TraAppDataSize();

        Logger.info(TAG, "TrafficUtil===" + "traAppDataSizes" + traAppDataSizes.toString() +
                "TrafficUtil===" + "totalWifi" + totalWifi +
                "TrafficUtil===" + "totalMobile" + totalMobile);

        long unknownwifi = 0;
        long unknownmobile = 0;

        // 逐个扣除各应用流量，剩余部分记为未知应用
        for (int i = 0; i < traAppDataSizes.size(); i++) {
            unknownwifi = totalWifi - traAppDataSizes.get(i).getAppWifiDataSize();
            unknownmobile = totalMobile - traAppDataSizes.get(i).getAppMobileDataSize();
            totalWifi = unknownwifi;
            totalMobile = unknownmobile;
        }

        // Per-app counts can add up to more than the device total, so a negative remainder is
        // reported as zero rather than as negative usage.
        if (unknownmobile <= 0) {
            unknownmobile = 0;
        }
        if (unknownwifi <= 0) {
            unknownwifi = 0;
        }
        traAppDataSize.setAppTotalSize(unknownwifi + unknownmobile);
        traAppDataSize.setAppWifiDataSize(unknownwifi);
        traAppDataSize.setAppMobileDataSize(unknownmobile);
        traAppDataSize.setAppMobileTotalsize(unknownmobile);
        traAppDataSize.setAppWifiTotalSize(unknownwifi);
        traAppDataSize.setPackName(context.getString(R.string.unknown_pack));
        traAppDataSize.setAppName(context.getString(R.string.unknown_app));

        return traAppDataSize;
    }

    /**
     * Order matters here: addInstalledApps fills the two lists and the tag map that both
     * accumulate methods read, and calculateAppTotals needs the rx and tx sums those methods add.
     */
    private static List<TraAppDataSize> collectAppTrafficList(final Context context,
                                                              NetworkStatsManagerEx networkStatsManagerEx,
                                                              NetworkStatsManager networkSysStatsManager,
                                                              long startTime, long endTime) throws RemoteException {
        List<TraAppDataSize> traAppDataSizes = new ArrayList<TraAppDataSize>();
        List<TraAppDataSize> appsUsedWiFi = new ArrayList<>();

        // 查询已经安装的应用流量
        HashMap<String, Integer> pakageValueMap = new HashMap<>();
        addInstalledApps(context, traAppDataSizes, appsUsedWiFi, pakageValueMap);
        // 获取所有应用包名，应用名称，流量
        accumulateMobileData(context, networkStatsManagerEx, networkSysStatsManager, traAppDataSizes,
                startTime, endTime, appsUsedWiFi, pakageValueMap);
        accumulateWifiData(context, networkStatsManagerEx, networkSysStatsManager, traAppDataSizes,
                startTime, endTime, appsUsedWiFi, pakageValueMap);

        calculateAppTotals(traAppDataSizes, appsUsedWiFi);
        return traAppDataSizes;
    }

    private static void addInstalledApps(final Context context,
                                         List<TraAppDataSize> list,
                                         List<TraAppDataSize> appsUsedWiFiList,
                                         HashMap<String, Integer> appsUsedWiFiMap) {
        // An empty or missing package cache leaves both lists and the map untouched, not even the
        // hotspot row is added, and every later step then has nothing to match.
        List<PackageInfo> packageInfos = PackageManagerDataCache.getInstance(context).getPackageInfos();
        if (CollectionUtils3.isEmpty(packageInfos)) {
            return;
        }
        // Hotspot row with uid -5, added first so tethering bytes reported under that uid have a
        // row to land in.
        list.add(newAppDataSize(-5, "com.brirevan.tethering", context.getString(R.string.title_hot_spot)));
        TraAppDataSize traAppDataSize;
        PackageManager packageManager = context.getPackageManager();
        for (PackageInfo pi : packageInfos) {
            try {
                Logger.debug(TAG, "initTraAppData: a = " + pi.applicationInfo.loadLabel(packageManager) +
                        ";p = " + pi.applicationInfo.name +
                        ";uid = " + pi.applicationInfo.uid);

                // Fetched again with GET_META_DATA because the cached PackageInfo may not carry
                // meta-data; a lookup failure goes to the catch below and only this package is
                // skipped.
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
                int value = 0;
                if (info.metaData != null) {
                    value = info.metaData.getInt(SOCKET_TAG_META_KEY);
                }

                // De-duplicates by uid. An untagged package whose uid already has a row is
                // skipped, so apps sharing a uid are counted once; a tagged package (value not 0)
                // always proceeds, because the break fires on the first uid match.
                boolean isContinue = false;
                for (TraAppDataSize appDataSize : list) {
                    if (pi.applicationInfo.uid == appDataSize.getUid()) {
                        isContinue = true;
                        if (value != 0) {
                            isContinue = false;
                            break;
                        }
                    }
                }
                if (isContinue) {
                    continue;
                }

                // p is applicationInfo.name, the Application class name, stored as the pack name
                // for non-system apps; an app that declares none goes by its package name.
                String p = TextUtils.isEmpty(pi.applicationInfo.name) ? pi.packageName : pi.applicationInfo.name;
                String sysApkLabelName = pi.applicationInfo.loadLabel(packageManager).toString();
                traAppDataSize = newAppDataSize(pi.applicationInfo.uid, p, sysApkLabelName);

                Logger.debug(TAG, "value :" + value);

                // Only system-uid packages with a tag go to the side list. Their pack name becomes
                // the package name because that is the key stored in the map, which the accumulate
                // methods look up by pack name to find the tag.
                if (pi.applicationInfo.uid == Process.SYSTEM_UID) {
                    if (value != 0) {
                        traAppDataSize.setPackName(pi.packageName);
                        traAppDataSize.setAppName(sysApkLabelName);
                        appsUsedWiFiList.add(traAppDataSize);
                        appsUsedWiFiMap.put(pi.packageName, value);
                        continue;
                    } else {
                        // Untagged system-uid packages collapse into one shared system row; after
                        // the first one, the uid check above skips the rest.
                        traAppDataSize.setPackName(context.getString(R.string.system_pack));
                        traAppDataSize.setAppName(context.getString(R.string.system_app));
                    }
                } else {
                    // A missing name or label puts the row under the unknown app, and
                    // queryTrafficDetail later removes it, so its bytes end up in the computed
                    // remainder instead.
                    if (TextUtils.isEmpty(p) || TextUtils.isEmpty(sysApkLabelName)) {
                        traAppDataSize.setPackName(context.getString(R.string.unknown_pack));
                        traAppDataSize.setAppName(context.getString(R.string.unknown_app));
                    } else {
                        String packName = p;

                        if (XIAODU_APP_LABEL.equals(sysApkLabelName)) {
                            packName = DUER_APP_PACKAGE;
                        } else if (DICT_APP_LABEL.equals(sysApkLabelName)) {
                            packName = DICT_APP_PACKAGE;
                        }
                        traAppDataSize.setPackName(packName);
                        traAppDataSize.setAppName(sysApkLabelName);

                    }
                }
                // Reached by every kept package except tagged system-uid ones, which returned to
                // the loop via continue after joining the side list.
                list.add(traAppDataSize);
            } catch (Exception e) {
                // A failing package is logged and skipped; the loop goes on with the rest.
                Logger.debug(TAG, pi == null ? "pi==null" : "package " + pi.packageName);
                Logger.error(TAG, "initTraAppData:error ", e);
            }
        }
    }

    /**
     * Starts every byte counter at zero, because the accumulate methods add bucket values to the
     * current counters with no reset of their own.
     */
    private static TraAppDataSize newAppDataSize(int uid, String p, String sysApkLabelName) {
        TraAppDataSize traAppDataSize;
        traAppDataSize = new TraAppDataSize();
        traAppDataSize.setUid(uid);
        traAppDataSize.setPackName(p);
        traAppDataSize.setAppName(sysApkLabelName);

        traAppDataSize.setAppTotalSize(0);
        traAppDataSize.setAppWifiDataSize(0);
        traAppDataSize.setAppWifiTotalSize(0);
        traAppDataSize.setAppWifiRxSize(0);
        traAppDataSize.setAppWifiTxSize(0);

        traAppDataSize.setAppMobileDataSize(0);
        traAppDataSize.setAppMobileTotalsize(0);
        traAppDataSize.setAppMobileRxSize(0);
        traAppDataSize.setAppMobileTxSize(0);
        return traAppDataSize;
    }

    /**
     * 计算每个应用app总流量
     */
    private static void calculateAppTotals(List<TraAppDataSize> traAppDataSizes, List<TraAppDataSize> appsUsedWiFiList) {
        // app总流量：WIFI+移动数据
        for (TraAppDataSize size : traAppDataSizes) {
            // Derives each total from the accumulated rx and tx values. For example, WiFi rx 300
            // and tx 100 with mobile rx 50 and tx 10 give WiFi 400, mobile 60 and total 460; the
            // data-size and total-size setters receive the same value.
            size.setAppWifiDataSize(size.getAppWifiRxSize() + size.getAppWifiTxSize());
            size.setAppWifiTotalSize(size.getAppWifiRxSize() + size.getAppWifiTxSize());
            size.setAppMobileDataSize(size.getAppMobileRxSize() + size.getAppMobileTxSize());
            size.setAppMobileTotalsize(size.getAppMobileRxSize() + size.getAppMobileTxSize());
            size.setAppTotalSize(size.getAppWifiTotalSize() + size.getAppMobileTotalsize());
        }

        // 指定的app总流量单独统计
        if (shouldIncludeWifiApps()) {
            // Tagged apps get the same totals and are appended after the regular rows, so they
            // count toward the unknown-app remainder and show up in the returned list.
            for (TraAppDataSize size : appsUsedWiFiList) {
                size.setAppWifiDataSize(size.getAppWifiRxSize() + size.getAppWifiTxSize());
                size.setAppWifiTotalSize(size.getAppWifiRxSize() + size.getAppWifiTxSize());
                size.setAppMobileDataSize(size.getAppMobileRxSize() + size.getAppMobileTxSize());
                size.setAppMobileTotalsize(size.getAppMobileRxSize() + size.getAppMobileTxSize());
                size.setAppTotalSize(size.getAppWifiTotalSize() + size.getAppMobileTotalsize());
            }
            traAppDataSizes.addAll(appsUsedWiFiList);
        }
    }

    /**
     * Adds mobile bytes in two passes: tagged side-list apps are summed from tag-specific detail
     * queries, then the plain summary is walked and each bucket is added to every regular row with
     * the same uid. Tagged apps are not in traAppDataSizes, so they only get their tag-matched
     * bytes.
     */
    private static void accumulateMobileData(final Context context,
                                             NetworkStatsManagerEx networkStatsManagerEx,
                                             NetworkStatsManager networkSysStatsManager,
                                             List<TraAppDataSize> traAppDataSizes,
                                             long startTime, long endTime,
                                             List<TraAppDataSize> appsUsedWiFiList,
                                             HashMap<String, Integer> appsUsedWiFiMap) throws RemoteException {
        NetworkStatsEx summarySysApkBucketM = null;
        try {
            //统计已经安装的应用通过移动网络的流量
            summarySysApkBucketM = networkStatsManagerEx.querySummary(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberIdForSim(context, 0), startTime, endTime);

            NetworkStatsEx.Bucket bucketM = new NetworkStatsEx.Bucket();
            if (shouldIncludeWifiApps()) {  //统计tag情况下的移动网络数据
                for (TraAppDataSize traAppData : appsUsedWiFiList) {
                    // The tag comes from the map filled by addInstalledApps under this same pack
                    // name; the map holds an entry for every side-list row because both are filled
                    // together.
                    int tagValue = appsUsedWiFiMap.get(traAppData.getPackName()).intValue();
                    NetworkStats tagStats = networkSysStatsManager.queryDetailsForUidTag(
                            ConnectivityManager.TYPE_MOBILE
                            , getSubscriberIdForSim(context, 0)
                            , startTime
                            , endTime
                            , traAppData.getUid()
                            , tagValue);

                    NetworkStats.Bucket summarySysBucketM;
                    // do-while reads a bucket before asking hasNextBucket, so the first bucket is
                    // always read; only buckets whose tag equals the app's tag are added, and the
                    // rest are just logged.
                    do {
                        summarySysBucketM = new NetworkStats.Bucket();
                        tagStats.getNextBucket(summarySysBucketM);
                        if (summarySysBucketM.getTag() == tagValue) {
                            traAppData.setAppMobileRxSize(traAppData.getAppMobileRxSize() + summarySysBucketM.getRxBytes());
                            traAppData.setAppMobileTxSize(traAppData.getAppMobileTxSize() + summarySysBucketM.getTxBytes());
                        }
                        Logger.debug(TAG, "summarySysBucketM.getTag() = " + summarySysBucketM.getTag() +
                                ",summarySysBucketM.getRxBytes() = " + summarySysBucketM.getRxBytes() +
                                ",summarySysBucketM.getTxBytes() = " + summarySysBucketM.getTxBytes());
                    } while (tagStats.hasNextBucket());
                    tagStats.close();
                }
            }

            // Caps the log lines for unmatched uids at 100 per call, which keeps large summaries
            // from flooding the log.
            int logTime = 0;
            do {
                summarySysApkBucketM.getNextBucket(bucketM);
                int uid = bucketM.getUid();
                boolean handle = false;     // 是否处理了流量统计状态

                //遍历原有的app列表的根据uid sum对应的移动数据
                for (TraAppDataSize traAppData : traAppDataSizes) {
                    //uid相同的app的通过移动网络流量
                    if (traAppData.getUid() == uid) {
                        // Every row with this uid gets the bytes, so a uid with several rows
                        // counts the bucket once per row.
                        traAppData.setAppMobileRxSize(traAppData.getAppMobileRxSize() + bucketM.getRxBytes());
                        traAppData.setAppMobileTxSize(traAppData.getAppMobileTxSize() + bucketM.getTxBytes());
                        handle = true;
                    }
                }

                if (!handle && logTime < 100) {
                    logTime++;
                    Logger.debug(TAG, "queryAppMobileData: bucketM uid = " + uid +
                            ";rxBs = " + bucketM.getRxBytes() +
                            ";txBs = " + bucketM.getTxBytes());
                }
            } while (summarySysApkBucketM.hasNextBucket());
        } catch (Exception e) {
            Logger.error(TAG, "e:", e);
        } finally {
            // The summary is closed whether the walk finished or threw; a null means the query
            // itself failed.
            if (summarySysApkBucketM != null) {
                summarySysApkBucketM.close();
            }
        }
    }

    /**
     * WiFi twin of accumulateMobileData, with the same two passes and tag matching, but without
     * the cap-limited logging of unmatched uids.
     */
    private static void accumulateWifiData(final Context context
            , NetworkStatsManagerEx networkStatsManagerEx, NetworkStatsManager networkSysStatsManager
            , List<TraAppDataSize> traAppDataSizes
            , long startTime, long endTime
            , List<TraAppDataSize> appsUsedWiFiList
            , HashMap<String, Integer> appsUsedWiFiMap) throws RemoteException {
        NetworkStatsEx summarySysApkBucketW = null;
        try {
            //统计已经安装的应用通过wifi的流量
            summarySysApkBucketW = networkStatsManagerEx.querySummary(ConnectivityManager.TYPE_WIFI,
                    getSubscriberIdForSim(context, 1), startTime, endTime);

            NetworkStatsEx.Bucket bucketW = new NetworkStatsEx.Bucket();
            if (shouldIncludeWifiApps()) {
                for (TraAppDataSize traAppData : appsUsedWiFiList) {
                    // Same pack-name-to-tag lookup as the mobile pass; both passes add into the
                    // same side-list rows, one into WiFi counters and one into mobile counters.
                    int tagValue = appsUsedWiFiMap.get(traAppData.getPackName()).intValue();
                    NetworkStats tagStats = networkSysStatsManager.queryDetailsForUidTag(
                            ConnectivityManager.TYPE_WIFI
                            , getSubscriberIdForSim(context, 1)
                            , startTime
                            , endTime
                            , traAppData.getUid()
                            , tagValue);

                    NetworkStats.Bucket summarySysBucketW;
                    do {
                        summarySysBucketW = new NetworkStats.Bucket();
                        tagStats.getNextBucket(summarySysBucketW);
                        if (summarySysBucketW.getTag() == tagValue) {
                            traAppData.setAppWifiRxSize(traAppData.getAppWifiRxSize() + summarySysBucketW.getRxBytes());
                            traAppData.setAppWifiTxSize(traAppData.getAppWifiTxSize() + summarySysBucketW.getTxBytes());
                        }
                        Logger.debug(TAG, "summarySysBucketM.getTag() = " + summarySysBucketW.getTag() +
                                ",summarySysBucketM.getRxBytes() = " + summarySysBucketW.getRxBytes() +
                                ",summarySysBucketM.getTxBytes() = " + summarySysBucketW.getTxBytes());
                    } while (tagStats.hasNextBucket());
                    tagStats.close();
                }
            }

            do {
                summarySysApkBucketW.getNextBucket(bucketW);
                int uid = bucketW.getUid();
                // Unlike the tagged pass, no tag filter applies here, so every bucket of a uid
                // adds to that uid's rows.
                for (TraAppDataSize traAppData : traAppDataSizes) {
                    if (traAppData.getUid() == uid) {
                        traAppData.setAppWifiRxSize(traAppData.getAppWifiRxSize() + bucketW.getRxBytes());
                        traAppData.setAppWifiTxSize(traAppData.getAppWifiTxSize() + bucketW.getTxBytes());
                    }
                }
            } while (summarySysApkBucketW.hasNextBucket());
        } catch (Exception e) {
            Logger.error(TAG, "e:", e);
        } finally {
            if (summarySysApkBucketW != null) {
                summarySysApkBucketW.close();
            }
        }
    }

    /**
     * Standalone detail query on the platform service only. Device totals are just logged and
     * never stored, and each row holds only uid and pack name. Any exception skips
     * setTraAppDataSizes, so the returned object then carries no list from this method.
     */
    public static TraTotalDataSize getTrafficDetail(Context context, long startTime, long endTime) throws RemoteException {
        TraTotalDataSize traTotalDataSize = new TraTotalDataSize();
        List<TraAppDataSize> traAppDataSizes = new ArrayList<TraAppDataSize>();
        TraAppDataSize traAppDataSize;
        NetworkStatsManager nm = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (nm == null) {
            Logger.error(TAG, "networkStatsManager is null");
            traTotalDataSize.setTraAppDataSizes(traAppDataSizes);
            return traTotalDataSize;
        }

        try {
            //统计该设备上指定网络在指定时间段内的总流量
            NetworkStats.Bucket summarySysBucketM = nm.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberIdForSim(context, 0), startTime, endTime);

            NetworkStats.Bucket summarySysBucketW = nm.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    getSubscriberIdForSim(context, 1), startTime, endTime);

            Logger.info(TAG, "---Info1::Total: " + formatBytes(summarySysBucketM.getRxBytes() + summarySysBucketM.getTxBytes()) +
                    "---Info11 getRxBytes::Total: " + formatBytes(summarySysBucketM.getRxBytes()) +
                    "---Info12 getTxBytes::Total: " + formatBytes(summarySysBucketM.getTxBytes()) +
                    "---Info2::Total: " + formatBytes(summarySysBucketW.getRxBytes() + summarySysBucketW.getTxBytes()));

            //通过PackageManager获取已安装手机上的应用信息
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = PackageManagerDataCache.getInstance(context).getPackageInfos();
            if (packageInfos != null) {
                //遍历系统已经识别出的应用信息，获取应用的uid和pkgName

                for (int i = 0; i < packageInfos.size(); i++) {

                    // Removes a row already collected for the same uid, so the later package's row
                    // takes its place in the list.
                    for (int j = 0; j < traAppDataSizes.size(); j++) {
                        if (traAppDataSizes.get(j).getUid() == packageInfos.get(i).applicationInfo.uid)
                            traAppDataSizes.remove(j);
                    }
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(packageInfos.get(i).packageName, PackageManager.GET_META_DATA);

                    int value = 0;

                    if (info.metaData != null) {
                        value = info.metaData.getInt(SOCKET_TAG_META_KEY);
                    }
                    // The pack name passed is the application class name when the app declares
                    // one, otherwise the package name, matching the rule used in addInstalledApps.
                    traAppDataSize = buildAppTraffic(context, nm, packageInfos.get(i).applicationInfo.uid, value,
                            TextUtils.isEmpty(packageInfos.get(i).applicationInfo.name)
                                    ? packageInfos.get(i).packageName : packageInfos.get(i).applicationInfo.name,
                            startTime, endTime);
                    traAppDataSizes.add(traAppDataSize);
                }
            }

            traTotalDataSize.setTraAppDataSizes(traAppDataSizes);
            Logger.info(TAG, "TrafficUtil===" + traTotalDataSize.toString());
            for (int i = 0; i < traAppDataSizes.size(); i++) {
                Logger.info(TAG, "TrafficUtil===" + traAppDataSizes.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:", e);
        }
        return traTotalDataSize;
    }

    //获取已经安装的应用流量
    private static TraAppDataSize buildAppTraffic(Context context, NetworkStatsManager networkStatsManager,
                                                  int uid,
                                                  int tagValue,
                                                  String pkgName,
                                                  long startTime, long endTime) throws RemoteException {
        // Each of the two summary queries is walked to its end and closed before the row's uid and
        // pack name are set.
        TraAppDataSize traAppDataSize = new TraAppDataSize();
        try {

            NetworkStats networkStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberIdForSim(context, 0), startTime, endTime);
            NetworkStats.Bucket summarySysApkBucketM = new NetworkStats.Bucket();
            do {
                networkStats.getNextBucket(summarySysApkBucketM);
                if (uid == summarySysApkBucketM.getUid()) {
                    summarySysApkBucketM.getRxBytes();
                    summarySysApkBucketM.getTxBytes();
                }
                summarySysApkBucketM.getRxBytes();
                summarySysApkBucketM.getTxBytes();
            } while (networkStats.hasNextBucket());
            networkStats.close();


            NetworkStats networkStatsW = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI,
                    getSubscriberIdForSim(context, 1), startTime, endTime);
            NetworkStats.Bucket summarySysApkBucketW = new NetworkStats.Bucket();
            do {
                networkStatsW.getNextBucket(summarySysApkBucketW);
                if (uid == summarySysApkBucketW.getUid()) {
                    summarySysApkBucketW.getRxBytes();
                    summarySysApkBucketW.getTxBytes();
                }
                summarySysApkBucketW.getRxBytes();
                summarySysApkBucketW.getTxBytes();
            } while (networkStatsW.hasNextBucket());
            networkStatsW.close();

            traAppDataSize.setUid(uid);

            // An untagged system-uid package gets one fixed pack name; a tagged one keeps the name
            // it was given. An exception leaves the row without uid or pack name.
            if (uid == Process.SYSTEM_UID && tagValue == 0) {
                traAppDataSize.setPackName("com.brirevan.system");
            } else {
                traAppDataSize.setPackName(pkgName);
            }
        } catch (Exception e) {
            Logger.error(TAG, "e:", e);
        }

        return traAppDataSize;
    }
    
    /**
     * Only a type equal to TYPE_MOBILE (0) reads the SIM subscriber ID from TelephonyManager; any
     * other type returns the initial value. getSubscriberId can throw a SecurityException without
     * phone-state permission, and every caller here wraps it in a catch.
     */
    private static String getSubscriberIdForSim(Context context, int type) {
        String subscriberId = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                subscriberId = telManager.getSubscriberId();
        }
        return subscriberId;
    }

    /*
     * 将字节数格式化为带单位(bytes, KB, MB, GB, TB)的字符串
     */
    public static String formatBytes(long byteSize) {
        // Picks the largest 1024-based unit that keeps the value at or above 1 and formats with at
        // most two decimals. For example, 1536 gives "1.5KB", 1048576 gives "1MB", and 512 stays
        // "512bytes"; negative inputs fall into the bytes branch.
        DecimalFormat df = new DecimalFormat("##.##");
        float fileSizeLong = 0;
        String fileSizeString = "";
        long kiloByte = 1024;
        long megaByte = kiloByte * 1024;
        long gigaByte = megaByte * 1024;
        long teraBytes = gigaByte * 1024;
        if (byteSize < kiloByte) {
            fileSizeString = byteSize + "bytes";
        } else if (byteSize < megaByte) {
            fileSizeLong = (float) byteSize / (float) kiloByte;
            fileSizeString = df.format(fileSizeLong) + "KB";
        } else if (byteSize < gigaByte) {
            fileSizeLong = (float) byteSize / (float) megaByte;
            fileSizeString = df.format(fileSizeLong) + "MB";
        } else if (byteSize < teraBytes) {
            fileSizeLong = (float) byteSize / (float) gigaByte;
            fileSizeString = df.format(fileSizeLong) + "GB";
        } else {
            fileSizeLong = (float) byteSize / (float) teraBytes;
            fileSizeString = df.format(fileSizeLong) + "TB";
        }
        return fileSizeString;
    }

    public static String formatMegabytes(long byteSize) {
        DecimalFormat df = new DecimalFormat("##.##");
        float fileSizeLong = 0;
        String megaByte = "MB";

        // Always uses MB whatever the size: 1572864 bytes gives "1.5MB", and 10240 bytes gives
        // "0.01MB" after rounding to two decimals.
        fileSizeLong = (float) byteSize / (float) 1024 / (float) 1024;

        return df.format(fileSizeLong) + megaByte;
    }

    /**
     * Builds the upload bean from mobile data only. The total is the threshold-adjusted device
     * mobile size; each app outside the six excluded labels lists its mobile bytes, and the rest
     * goes to an "other" entry.
     */
    public static TrafficDataBean toTrafficDataBean(TraTotalDataSize traTotalDataSize, Context context) {
        TrafficDataBean trafficDataBean = new TrafficDataBean();
        trafficDataBean.setTotal(adjustByThreshold(traTotalDataSize.getMobileSize(), context));
        trafficDataBean.setWatchId(WatchUtil.getWatchId());

        List<DetailBean> detail = new ArrayList<>();
        long total = 0;
        for (TraAppDataSize appDataSize : traTotalDataSize.getTraAppDataSizes()) {
            // System, radio, Bluetooth and unknown rows are left out of the details; their bytes,
            // together with any scale-up from adjustByThreshold, fall into the other entry below.
            if (!context.getString(R.string.cell_broadcast).equals(appDataSize.getAppName())
                    && !context.getString(R.string.cell_phone).equals(appDataSize.getAppName())
                    && !context.getString(R.string.qualcomm_dlt).equals(appDataSize.getAppName())
                    && !context.getString(R.string.bluetooth).equals(appDataSize.getAppName())
                    && !context.getString(R.string.system_app).equals(appDataSize.getAppName())
                    && !context.getString(R.string.unknown_app).equals(appDataSize.getAppName())) {
                DetailBean detailBean = new DetailBean();
                detailBean.setUsedData(appDataSize.getAppMobileDataSize());
                detailBean.setPackName(appDataSize.getPackName());
                detailBean.setAppName(appDataSize.getAppName());
                detail.add(detailBean);
                total += appDataSize.getAppMobileDataSize();
            }
        }
        DetailBean otherDetailBean = new DetailBean();
        // Other is the adjusted total minus the listed apps, clamped at zero. For example, total
        // 1000 and listed 700 give 300, while listed 1100 gives 0.
        long unknownmobile = trafficDataBean.getTotal() - total;
        otherDetailBean.setUsedData(unknownmobile > 0 ? unknownmobile : 0);
        otherDetailBean.setPackName(context.getString(R.string.unknown_pack));
        otherDetailBean.setAppName(context.getString(R.string.other_app_name));
        detail.add(otherDetailBean);
        trafficDataBean.setDetail(detail);
        return trafficDataBean;
    }

    /**
     * Scales the mobile total by threshold / (threshold - 10), working in MB and converting back
     * to bytes. For example, threshold 100 turns 90 MB into 100 MB. A threshold of exactly 10
     * makes the divisor zero: the division then yields infinity (or NaN for zero traffic), and
     * Math.round maps those to Long.MAX_VALUE or 0. A threshold below 10 gives a negative result.
     */
    public static long adjustByThreshold(long mobileTotal, Context context) {
        double threshold = TrafficSettings.getThreshold(context);
        Logger.debug(TAG, "mobileSize= " + mobileTotal + "  threshold= " + threshold);
        double totalSize = mobileTotal / 1024.0 / 1024.00;
        double resultSize = totalSize / (threshold - 10) * threshold;
        Logger.debug(TAG, "totalSize= " + totalSize + "  resultSize= " + resultSize);
        return Math.round(resultSize * 1024.0 * 1024.00);
    }


    /**
     * Returns a constant true, so the tagged-app branches in both accumulate methods and in
     * calculateAppTotals always run.
     */
    private static boolean shouldIncludeWifiApps() {
        return true;
    }
}

/*
 * Reads the device's cell list from TelephonyManager and turns its first entry into a map of
 * signal values. getCellInfo checks that first cell against each supported radio type.
 * getCellDetails picks between a CDMA-only path and a path for other radios; the second path also
 * requires the first cell to be registered and adds a country code taken from the network
 * operator. Numeric readings are stored as strings by concatenating onto an empty string, while
 * levels stay as ints. Each path returns null when the cell list is null or empty, and
 * getCdmaCellInfo also returns null when the first cell yields no CDMA reading.
 */
package com.brirevan.i3launcher;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基站的帮助类
 */
public class CellHelper {
    private static final String TAG = "CellHelper";

    /**
     * 获取当前基站的信息 dbm 、 rsrq
     */
    @SuppressLint("NewApi")
    public static Map<String, Object> getCellInfo(Context context) {
        List<CellInfo> cellInfoList = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();// 获取基站信息
        // These defaults survive into the map when the first cell is none of the four handled
        // types: empty strings and -1 values.
        String dbms = "";//  服务强度
        String fcns = ""; // 频点
        String rsrq = "";
        int asulevel = -1;// 信号强度
        int level = -1;// 信号级别
        // Only the CDMA branch sets ecios; for every other type it stays -1.
        int ecios = -1; // ecio 值
        if (null == cellInfoList || cellInfoList.size() == 0) {
            // Callers get null, not an empty map, when no cells are reported.
            NetLog.info(TAG, "cellInfoList is empty");
            return null;
        }

        // 只取第一个基站对象
        CellInfo cellInfo = null;
        Iterator<CellInfo> iterator = cellInfoList.iterator();
        // An if, not a loop, so only the first entry is read and later entries are ignored.
        if (iterator.hasNext()) {
            cellInfo = iterator.next();
            if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                if (null != cellSignalStrengthCdma) {
                    dbms = dbms + cellSignalStrengthCdma.getCdmaDbm();
                    ecios = cellSignalStrengthCdma.getCdmaEcio();
                    level = cellSignalStrengthCdma.getLevel();
                    asulevel = cellSignalStrengthCdma.getAsuLevel();
                }

            }
            // The type checks are separate ifs, but a cell object is an instance of at most one of
            // these sibling classes, so only one branch fills the values.
            if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                CellIdentityGsm cellIdentityGsm = gsm.getCellIdentity();
                // Channel numbers are read only on API 24 (N) and later; on older releases fcns
                // stays empty.
                if (null != cellIdentityGsm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fcns = fcns + cellIdentityGsm.getArfcn();
                }

                CellSignalStrengthGsm cellSignalStrengthGsm = gsm.getCellSignalStrength();
                if (null != cellSignalStrengthGsm) {
                    dbms = dbms + cellSignalStrengthGsm.getDbm();
                    asulevel = cellSignalStrengthGsm.getAsuLevel();
                    level = cellSignalStrengthGsm.getLevel();

                }
            }
            if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                CellIdentityWcdma cellIdentityWcdma = wcdma.getCellIdentity();
                if (null != cellIdentityWcdma && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fcns = fcns + cellIdentityWcdma.getUarfcn();
                }
                CellSignalStrengthWcdma cellSignalStrengthWcdma = wcdma.getCellSignalStrength();
                if (null != cellSignalStrengthWcdma) {
                    dbms = dbms + cellSignalStrengthWcdma.getDbm();
                    asulevel = cellSignalStrengthWcdma.getAsuLevel();
                    level = cellSignalStrengthWcdma.getLevel();
                }
            }

            if (cellInfo instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cellInfo;
                CellIdentityLte cellIdentityLte = lte.getCellIdentity();
                if (null != cellIdentityLte && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fcns = fcns + cellIdentityLte.getEarfcn();
                }

                CellSignalStrengthLte cellSignalStrengthLte = lte.getCellSignalStrength();
                if (null != cellSignalStrengthLte) {
                    dbms = dbms + cellSignalStrengthLte.getDbm();
                    // RSRQ is fetched through reflection and comes back as an empty string if the
                    // call fails.
                    rsrq = getRsrq(cellSignalStrengthLte);
                    asulevel = cellSignalStrengthLte.getAsuLevel();
                    level = cellSignalStrengthLte.getLevel();
                }
            }

        }

        // Keys mix types: dbms, fcns and rsrq hold strings, while the other three hold Integers.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dbms", dbms);
        map.put("fcns", fcns);
        map.put("rsrq", rsrq);
        map.put("asulevel", asulevel);
        map.put("level", level);
        map.put("ecios", ecios);

        return map;
    }

    /**
     * 获取基站信息
     * <p/>
     * 不同运营商
     */
    public static Map<String, Object> getCellDetails(Context context) {
        // The choice rests only on TelephoneUtil2.isTelecomSim. The two paths return maps with
        // different keys and different defaults, so callers must know which set they got.
        if (TelephoneUtil2.isTelecomSim(context)) {
            return getCdmaCellInfo(context);
        } else {
            return getOtherCellInfo(context);
        }
    }

    /**
     * cdma 网络信息
     */
    @SuppressLint("NewApi")
    private static Map<String, Object> getCdmaCellInfo(Context context) {

        NetLog.info(TAG, "当前用户是电信卡");
        String cdmaDbm = "";
        String cdmaEcio = "";
        int cdmaAsulevel = 0;
        int cdmaLevel = 0;
        List<CellInfo> cellInfoList = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();// 获取基站信息

        if (null == cellInfoList || cellInfoList.size() == 0) {
            return null;
        }
        // Takes index 0 only; a CDMA cell later in the list is never examined.
        CellInfo cellInfo = cellInfoList.get(0);

        // Only a CDMA first cell fills the readings. Any other type leaves cdmaDbm empty, and the
        // method then returns null below.
        if (null != cellInfo && cellInfo instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
            if (null != cellSignalStrengthCdma) {
                // Concatenation turns the int into text, e.g. -85 becomes "-85", which is what
                // makes the emptiness check below meaningful.
                cdmaDbm = cdmaDbm + cellSignalStrengthCdma.getCdmaDbm();
                cdmaEcio = cdmaEcio + cellSignalStrengthCdma.getCdmaEcio();
                cdmaLevel = cellSignalStrengthCdma.getLevel();
                cdmaAsulevel = cellSignalStrengthCdma.getAsuLevel();
            }
        }

        // An empty cdmaDbm means no CDMA reading was taken, so null is returned instead of a map
        // of defaults.
        if (TextUtils.isEmpty(cdmaDbm)) {
            NetLog.warn(TAG, "cdmaDbms 为空 , return !");
            return null;
        }

        Map<String, Object> map = new HashMap<>();

        // The mcc and every evdo and cdmaLte entry get fixed values here rather than readings from
        // the cell.
        map.put("mcc", "000");
        map.put("cdmaDbm", cdmaDbm);
        map.put("cdmaEcio", cdmaEcio);
        map.put("cdmaFcn", "-1");
        map.put("cdmaLevel", cdmaLevel);
        map.put("cdmaAsulevel", cdmaAsulevel);

        map.put("evdoDbm", "");
        map.put("evdoEcio", "");
        map.put("evdoFcn", "-1");
        map.put("evdoLevel", 0);
        map.put("evdoAsulevel", 0);

        map.put("cdmaLteDbm", "");
        map.put("cdmaLteRsrq", "");
        map.put("cdmaLteFcn", "");
        map.put("cdmaLteLevel", -1);
        map.put("cdmaLteAsulevel", -1);

        return map;
    }

    /**
     * 其他运营商网络信息
     */
    @SuppressLint("NewApi")
    private static Map<String, Object> getOtherCellInfo(Context context) {

        String mcc = "";
        NetLog.info(TAG, "getOtherOperatorInfo");

        String dbm = "";//  服务强度
        String fcn = ""; // 频点
        String rsrq = "";
        int asuLevel = -1;// 信号强度
        int level = -1;// 信号级别

        CellInfo firstRegisteredCellInfo = getFirstCellInfo(context);

        // Null here covers both a missing cell list and an empty one.
        if (null == firstRegisteredCellInfo) {
            return null;
        }


        // Unlike getCellInfo, this path rejects a first cell that is not registered and returns
        // null.
        if (!firstRegisteredCellInfo.isRegistered()) {
            Logger.warning(TAG, "not registered !");
            return null;
        }

        // The first three characters of the network operator string become mcc, e.g. "31026" gives
        // "310". An empty or shorter string leaves mcc empty.
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3) {
            mcc = simOperator.substring(0, 3);
        }

        // Only LTE sets rsrq; GSM and WCDMA leave it empty. CDMA cells have no branch here, so a
        // registered CDMA first cell yields a map of empty strings and -1 levels.
        if (firstRegisteredCellInfo instanceof CellInfoLte) {
            CellInfoLte lte = (CellInfoLte) firstRegisteredCellInfo;
            CellIdentityLte cellIdentityLte = lte.getCellIdentity();
            if (null != cellIdentityLte && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // fcn is built by concatenation, so on API 24 and later it holds the EARFCN as
                // text, e.g. 1650 becomes "1650".
                fcn = fcn + cellIdentityLte.getEarfcn();
            }

            CellSignalStrengthLte cellSignalStrengthLte = lte.getCellSignalStrength();
            if (null != cellSignalStrengthLte) {
                dbm = dbm + cellSignalStrengthLte.getDbm();
                rsrq = getRsrq(cellSignalStrengthLte);
                asuLevel = cellSignalStrengthLte.getAsuLevel();
                level = cellSignalStrengthLte.getLevel();
            }
        }

        if (firstRegisteredCellInfo instanceof CellInfoGsm) {
            CellInfoGsm gsm = (CellInfoGsm) firstRegisteredCellInfo;
            CellIdentityGsm cellIdentityGsm = gsm.getCellIdentity();
            if (null != cellIdentityGsm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fcn = fcn + cellIdentityGsm.getArfcn();
            }

            CellSignalStrengthGsm cellSignalStrengthGsm = gsm.getCellSignalStrength();
            if (null != cellSignalStrengthGsm) {
                dbm = dbm + cellSignalStrengthGsm.getDbm();
                asuLevel = cellSignalStrengthGsm.getAsuLevel();
                level = cellSignalStrengthGsm.getLevel();

            }
        }

        if (firstRegisteredCellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma wcdma = (CellInfoWcdma) firstRegisteredCellInfo;
            CellIdentityWcdma cellIdentityWcdma = wcdma.getCellIdentity();
            if (null != cellIdentityWcdma && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fcn = fcn + cellIdentityWcdma.getUarfcn();
            }
            CellSignalStrengthWcdma cellSignalStrengthWcdma = wcdma.getCellSignalStrength();
            if (null != cellSignalStrengthWcdma) {
                dbm = dbm + cellSignalStrengthWcdma.getDbm();
                asuLevel = cellSignalStrengthWcdma.getAsuLevel();
                level = cellSignalStrengthWcdma.getLevel();
            }
        }

        // Keys differ from getCellInfo (dbm, fcn, asuLevel instead of dbms, fcns, asulevel), so
        // the two maps are not interchangeable.
        Map<String, Object> map = new HashMap<>();

        map.put("mcc", mcc);
        map.put("dbm", dbm);
        map.put("fcn", fcn);
        map.put("rsrq", rsrq);
        map.put("asuLevel", asuLevel);
        map.put("level", level);

        return map;
    }

    /**
     * 获取第二个lte 的基站的信息
     */
    @SuppressLint("NewApi")
    private static CellInfoLte getSecondLteCell(List<CellInfo> cellInfoList) {
        if (null != cellInfoList && cellInfoList.size() >= 2) {
            CellInfo cellInfo = cellInfoList.get(1);
            if (null != cellInfo && cellInfo instanceof CellInfoLte && cellInfo.isRegistered()) {
                return (CellInfoLte) cellInfo;
            }
        }
        return null;
    }

    /**
     * 获取lte 的 rsrq 值
     */
    @SuppressLint("NewApi")
    private static String getRsrq(CellSignalStrengthLte cellSignalStrengthLte) {
        // Looks up a public getRsrq method at runtime. Any failure, including a missing method or
        // a null return, is logged and leaves the result as an empty string.
        String rsrq = "";
        try {
            Method m = cellSignalStrengthLte.getClass().getMethod("getRsrq");
            m.setAccessible(true);
            // invoke returns the int boxed, so it is cast to Integer and unboxed before being
            // appended.
            int rs = (Integer) m.invoke(cellSignalStrengthLte);
            rsrq = rsrq + rs;
        } catch (Exception e) {
            Logger.error(TAG, e);
            e.printStackTrace();
        }
        return rsrq;
    }

    /**
     * 获取第一个基站数据
     */
    @SuppressLint("NewApi")
    private static CellInfo getFirstCellInfo(Context context) {
        // Returns the first entry without checking its registration or type; the caller makes
        // those checks.
        List<CellInfo> cellInfoList = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();// 获取基站信息
        if (null == cellInfoList || cellInfoList.size() == 0) {
            return null;
        }
        return cellInfoList.get(0);
    }


}

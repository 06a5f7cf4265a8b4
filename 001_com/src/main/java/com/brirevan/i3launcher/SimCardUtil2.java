/*
 * Reads SIM and cell-network state through TelephonyManager and decides whether a dialed number
 * gets a +86 prefix. add86Prefix applies number rules first, then checks the SIM's MCC from the
 * IMSI, the roaming flag and the serving cell's MCC; each rule list comes from a RoamModuleExtra
 * and falls back to a built-in default when the config or list is absent. The feature switch and
 * that config are read from FeatureSwitch2 under id 3398 and cached in static fields until
 * refreshRoamConfig reloads them.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.RoamModuleExtra;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class SimCardUtil2 {
    /**
     * Cached switch value, meaningful only once configLoaded is true.
     */
    private static boolean roamEnabled;
    private static boolean configLoaded;
    private static final String TAG = "SimCardUtil";

    public static int getSimState3(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState();
    }

    /**
     * True only for SIM_STATE_READY; absent, PIN-locked or unknown SIMs give false.
     */
    public static boolean isSimReady(Context context) {
        int simState = getSimState3(context);
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isSimAbsent(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    /** 给手机号码添加 +86 前缀 */
    public static String add86Prefix(Context context, String number, RoamModuleExtra extra){
        // Each check returns the number unchanged, so order matters: exclude rules win over
        // contain rules, and a non-China SIM gets the prefix whether or not it is roaming, unless
        // its MCC is excluded. A China SIM gets it only when roaming onto a cell whose MCC is
        // neither China nor excluded. Example with no config: "1" plus ten digits on a SIM whose
        // IMSI starts with 310 is not China under the default "460", is not excluded, and becomes
        // "+86" plus that number.
        if(TextUtils.isEmpty(number)){
            Logger.debug(TAG,"deal86Number: number is null");
            return number;
        }
        if(matchesExcludeRule(number,extra)){
            Logger.debug(TAG,"deal86Number: number is exclude");
            return number;
        }
        // The default rule needs exactly 11 digits starting with 1, so a number already written as
        // "+86…" fails it and is left alone.
        if(!matchesContainRule(number,extra)){
            Logger.debug(TAG,"deal86Number: number is not contain");
            return number;
        }

        // An unreadable IMSI gives an empty MCC, which isChinaMcc counts as China.
        String simMcc = getSimMcc(context);
        //判断SIM卡是否在中国
        if (!isChinaMcc(simMcc,extra)) {
            if (isExcludedMcc(context, extra, simMcc)) {
                Logger.debug(TAG,"deal86Number: simCard mcc is exclude");
                return number;
            }
            //在国外
            return prefixWith86(number);
        }

        //非漫游，不加
        if (!isNetworkRoaming2(context)) {
            Logger.debug(TAG,"deal86Number: network is not roaming");
            return number;
        }

        //获取基站mcc信息
        String baseStationMcc = getBaseStationMcc(context);
        // No cell info gives an empty MCC, which counts as China, so no prefix is added.
        Logger.debug(TAG,"deal86Number: baseStationMcc " + baseStationMcc);
        // 在中国，国内漫游，不加
        if (isChinaMcc(baseStationMcc,extra)) {
            Logger.debug(TAG,"deal86Number: baseStationMcc is china");
            return number;
        }

        // 在中国，国外漫游，加。
        if (isExcludedMcc(context, extra, baseStationMcc)) {
            Logger.debug(TAG,"deal86Number: baseStationMcc is exclude");
            return number;
        }
        return prefixWith86(number);
    }

    private static final String CHINA_MCC = "460";

    /** 获取SIM卡对应的MCC */
    private static String getSimMcc(Context context) {
        String mcc = DeviceUtil.getImsi(context);
        // An IMSI shorter than three characters is treated like a missing one.
        if (!TextUtils.isEmpty(mcc) && mcc.length() >= 3) {
            mcc = mcc.substring(0,3);
        } else {
            mcc = "";
        }
        return mcc;
    }

    /** 判断mcc是否为中国 */
    private static boolean isChinaMcc(String mcc,RoamModuleExtra extra){
        if (TextUtils.isEmpty(mcc)) {
            return true;
        }
        // Without a configured China list only "460" matches; a configured list replaces it rather
        // than adding to it, and matching is exact.
        if(extra==null || CollectionUtils3.isEmpty(extra.getChinaMcc())){
            return CHINA_MCC.equals(mcc);
        }
        List<String> chinaMccList =extra.getChinaMcc();
        for (String s1 : chinaMccList){
            if(s1.equals(mcc)) return true;
        }
        return false;
    }

    /**
     * 获取基站信息 MCC
     */
    private static String getBaseStationMcc(Context context){
        String strMcc = "";
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getAllCellInfo may return null or an empty list; both yield an empty MCC.
        List<CellInfo> allCellInfo = tel.getAllCellInfo();
        if (CollectionUtils3.isEmpty(allCellInfo)) {
            Logger.debug(TAG,"getBaseStationMcc: cellInfoList is empty");
            return strMcc;
        }

        // The first cell of a supported type with a usable identity decides the result; later
        // cells are ignored.
        for (CellInfo cellInfo : allCellInfo) {
            if (cellInfo instanceof CellInfoGsm) {
                Logger.debug(TAG,"getBaseStationMcc: CellInfoGsm");
                CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                if (identityGsm == null) {
                    continue;
                }
                strMcc = String.valueOf(identityGsm.getMcc());
                break;
            } else if (cellInfo instanceof CellInfoCdma) {
                Logger.debug(TAG,"getBaseStationMcc: CellInfoCdma");
                String operator = tel.getNetworkOperator();
                if (TextUtils.isEmpty(operator)) {
                    continue;
                }
                // For CDMA the MCC comes from the network operator string; parsing to int and back
                // drops leading zeros, just as the int MCCs of the other branches have none.
                strMcc = String.valueOf(Integer.parseInt(operator.substring(0, 3)));
                break;
            } else if (cellInfo instanceof CellInfoLte) {
                Logger.debug(TAG,"getBaseStationMcc: CellInfoLte");
                CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                if (identityLte == null) {
                    continue;
                }
                strMcc = String.valueOf(identityLte.getMcc());
                break;
            } else if (cellInfo instanceof CellInfoWcdma) {
                Logger.debug(TAG,"getBaseStationMcc: CellInfoWcdma");
                CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                if (identityWcdma == null) {
                    continue;
                }
                strMcc = String.valueOf(identityWcdma.getMcc());
                break;
            }
        }
        return strMcc;
    }

    private static String prefixWith86(String number){
        return "+86"+number;
    }

    /** 判断 mcc 是否为 排除的 mcc */
    private static boolean isExcludedMcc(Context context, RoamModuleExtra extra,String mcc){
        boolean exclude =false;
        // No config or an empty exclude list excludes nothing; matching is exact string equality.
        if (extra !=null && !CollectionUtils3.isEmpty(extra.getExcludeMcc())) {
            List<String> excludeMccList =extra.getExcludeMcc();
            for (String s1 : excludeMccList) {
                if(mcc.equals(s1)){
                    exclude =true;
                    break;
                }
            }
        }
        return exclude;
    }

    /** 判断手机号码是否符合 contain rule */
    private static boolean matchesContainRule(String number, RoamModuleExtra extra){
        // String.matches needs the whole number to match a pattern; configured patterns replace
        // the default instead of adding to it.
        if(extra==null || CollectionUtils3.isEmpty(extra.getContainRule())){
            String mobilePhoneRegex = "^1\\d{10}$";
            return number.matches(mobilePhoneRegex);
        }
        List<String> containRuleList = extra.getContainRule();
        for (String s1 : containRuleList) {
            if (number.matches(s1)) {
                return true;
            }
        }
        return false;
    }

    /** 判断手机号码是否符合 exclude rule */
    private static boolean matchesExcludeRule(String number, RoamModuleExtra extra){
        // Without exclude rules no number is excluded.
        if (extra ==null || CollectionUtils3.isEmpty(extra.getExcludeRule())) {
            return false;
        }
        List<String> excludeRuleList = extra.getExcludeRule();
        for (String s1 : excludeRuleList) {
            if (number.matches(s1)) {
                return true;
            }
        }
        return false;
    }

    /** 判断此功能是否开启 */
    public static boolean isRoamEnabled(Context context) {
        // Reads the switch once; later calls return the cached value until refreshRoamConfig
        // changes it.
        if(SimCardUtil2.configLoaded){
            return roamEnabled;
        }
        SimCardUtil2.roamEnabled =FeatureSwitch2.isFeatureEnabled(context, 3398, true);
        SimCardUtil2.configLoaded =true;
        return roamEnabled;
    }

    private static RoamModuleExtra roamConfig;

    /** 获取这个功能的一些配置信息 */
    public static RoamModuleExtra getRoamConfig(Context context) {
        // A null parse result is not cached, so a missing or unparsable extra is read again on
        // each call.
        if (roamConfig !=null) {
            return roamConfig;
        }
        roamConfig = JSONUtil.fromJSON(FeatureSwitch2.getFeatureExtra(context, 3398, null),RoamModuleExtra.class);
        return roamConfig;
    }

    public static void refreshRoamConfig(Context context) {
        // Reloads both values but leaves configLoaded as is, so if this runs first, the next
        // isRoamEnabled call reads the switch again.
        SimCardUtil2.roamEnabled =FeatureSwitch2.isFeatureEnabled(context, 3398,true);
        SimCardUtil2.roamConfig =JSONUtil.fromJSON(FeatureSwitch2.getFeatureExtra(context, 3398, null), RoamModuleExtra.class);
    }

    private static boolean isChinaSimCard(Context context,RoamModuleExtra extra){
        // Unlike isChinaMcc, this tests prefixes of the whole IMSI; an empty IMSI counts as China.
        String imsi =DeviceUtil.getImsi(context);
        Logger.debug(TAG,"isChinaSimCard imsi: "+imsi);
        if(TextUtils.isEmpty(imsi)) return true;
        if(extra==null || CollectionUtils3.isEmpty(extra.getChinaMcc())){
            return imsi.startsWith(CHINA_MCC);
        }
        List<String> chinaMccList =extra.getChinaMcc();
        for (String s1 : chinaMccList){
            if(imsi.startsWith(s1)) return true;
        }
        return false;
    }

    private static boolean isNetworkRoaming2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.isNetworkRoaming();
    }
}

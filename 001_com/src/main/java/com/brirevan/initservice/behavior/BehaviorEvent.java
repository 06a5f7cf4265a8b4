/*
 * Builds string maps for launcher events and hands each one to BehaviorUtil.reportEvent under a
 * fixed event code. The events cover power-save mode changes, overheating, whitelist and signature
 * interception, Wi-Fi, charging play and whitelist pull failures. Each method is an independent
 * static call. highTemperatureEvent starts from BatteryRecord's snapshot. behaviorSignatureResult
 * is the one method that may drop an event, and it uses the private SHA-1 helper to compare an
 * installed package's signatures.
 */
package com.brirevan.initservice.behavior;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 行为分析
 * 使用实例：{@link BehaviorUtil#reportEvent(Context, String, HashMap)}
 */
public class BehaviorEvent {

    /**
     * 要切换的省电模式记录行为
     */
    public static void enterPowerSaveEvent(Context context,boolean isAppOpen,int level){
        // The enable field is always "1" here; exitPowerSaveEvent sends the same event code with
        // "0", and that value tells the two apart.
        HashMap<String,String> map = new HashMap<>();
        map.put("enable","1");//是否开启
        map.put("level",String.valueOf(level));// 0：不开启省电模式 1：开启长效模式 2：开启智能模式
        map.put("isAppOpen",isAppOpen?"1":"0");//是否走了打开长效模式的应用引导流程（1表示走了流程，0表示没有走流程）
        BehaviorUtil.reportEvent(context,"setting_change_power_save",map);
    }

    /**
     * 提交长效模式相关记录
     */
    public static void longBatteryUseLevel(Context context,HashMap<String,String> params){
        BehaviorUtil.reportEvent(context,"launcher_long_battery_status",params);
    }

    /**
     * 提交智能模式相关记录
     */
    public static void smartBatteryUseLevel(Context context,HashMap<String,String> params){
        BehaviorUtil.reportEvent(context,"launcher_smart_power_status",params);
    }

    /**
     * 关闭省电模式行为记录
     */
    public static void exitPowerSaveEvent(Context context,int level){
        HashMap<String,String> map = new HashMap<>();
        map.put("enable","0");//是否开启
        map.put("level", String.valueOf(level));// 0：不开启省电模式 1：开启长效模式 2：开启智能模式
        map.put("isAppOpen","1");//这里取的是默认值1
        BehaviorUtil.reportEvent(context,"setting_change_power_save",map);
    }

    /**
     * 初始化类型行为记录
     */
    public static void initBehavior(Context context, int initType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("initType", String.valueOf(initType));
        BehaviorUtil.reportEvent(context.getApplicationContext(), "Launcher_initType", map);
    }


    public static void highTemperatureEvent(Context context, String type){
        // Each call gets a fresh map from BatteryRecord, so adding highTemperatureType here does
        // not leak into other reports, and the charging, temperature and signal fields travel with
        // the type.
        HashMap<String, String> chargeMapRecord = BatteryRecord.obtainBatteryRecordMap(context);//获取充电信息
        chargeMapRecord.put("highTemperatureType", type);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"WatchHighTemperature", chargeMapRecord);
    }

    /**
     * 应用不在白名单列表中行为记录
     */
    public static void notInWhiteListEvent(Context context,String pkgName,String scene,boolean sSwitch,boolean debugWatch,boolean s105Switch){

        Logger.debug("SafeHelper","notInWhiteListEvent: pkgName = "+pkgName+";sSwitch = "+sSwitch+";debugWatch = "+debugWatch+";s105Switch = "+s105Switch);

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("pkgName",pkgName);
        hashMap.put("scene",scene);
        hashMap.put("sSwitch",sSwitch?"1":"0" );
        hashMap.put("debugWatch",debugWatch?"1":"0" );
        hashMap.put("s105Switch",s105Switch?"1":"0" );
        BehaviorUtil.reportEvent(context.getApplicationContext(),"launcher_notInWhiteList",hashMap);
    }

    /**
     * 签名拦截记录
     *
     * @param context               上下文
     * @param pkgName               拦截应用包名
     * @param activityInfo          应用Activity信息
     * @param result                拦截结果 0：保存签名失败，1:允许使用， 2:签名不对，3：查询应用签名异常
     * @param s3314Switch           3314签名开关状态
     * @param s105Switch            105签名开关状态
     * @param debugWatch            是否是测试手表
     * @param allowDownloadapk      是否允许下载应用
     */
    public static void behaviorSignatureResult(Context context, String pkgName, ActivityInfo activityInfo, int result,
            boolean s3314Switch, boolean s105Switch, boolean debugWatch, boolean allowDownloadapk) {

        // Per the result codes above, 1 means the app was allowed, and such results are never
        // reported.
        if (result==1){
            return;
        }
       // For result 0 the event is dropped if any signing certificate's SHA-1 hex equals the fixed
       // fingerprint. If the package lookup throws, control falls through and the event is
       // reported anyway.
       if (result==0){
           try {
               Signature[] signatures = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;

               for(Signature signature : signatures){
                   if("06a2fdc33830396b3ba5f31da0d1bdea40713c58".equals(getSignatureString(signature))){
                       return;
                   }
               }
           } catch (Exception e) {
               // 查询签名失败时照常上报
           }
       }

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("packageName", pkgName);
        // A null activityInfo yields an empty activity name rather than a missing key.
        hashMap.put("activityName", activityInfo == null ? "" : activityInfo.name);
        hashMap.put("result", String.valueOf(result));
        hashMap.put("s3314Switch", s3314Switch ? "1" : "0");
        hashMap.put("s105Switch", s105Switch ? "1" : "0");
        hashMap.put("debugWatch", debugWatch ? "1" : "0");

        // validate is "0" only when all of these hold: s3314Switch is on, s105Switch is off, the
        // watch is not a test watch with downloads allowed, and result is 2 or 3. For example,
        // s3314=true, s105=false, debugWatch=true, allowDownloadapk=false and result=3 give "0";
        // the same input with allowDownloadapk=true gives "1".
        if (s3314Switch && !s105Switch && (!debugWatch || !allowDownloadapk)){  //签名提示开关ON，105没有签名, 非测试手表或测试手表但没有选下载应用
            if (result==2||result==3){  //签名不相符， 签名错误， 则不能安装应用
                hashMap.put("validate", "0");
            } else {
                hashMap.put("validate", "1");
            }
        } else {
            hashMap.put("validate", "1");
        }

        BehaviorUtil.reportEvent(context,"launcher_signature_intercept",hashMap);

    }

    /**
     * Returns the lowercase 40-character hex SHA-1 of the certificate bytes. On any failure it
     * returns "error!", which can never equal a hex fingerprint.
     */
    private static String getSignatureString(Signature sig) {
        byte[] sigBytes = sig.toByteArray();
        String signStr = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(sigBytes);
                StringBuilder hexString = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // Adding 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
                    // pair. For example, byte 0x0A becomes 0x10A, giving "10a" and then "0a"; byte
                    // -1 is masked to 0xFF, giving "1ff" and then "ff".
                    hexString.append(Integer.toHexString(0x0100 + (digestByte & 0x00FF)).substring(1, 3));
                }
                signStr = hexString.toString();
            }
        } catch (Exception e) {
            // 计算失败时返回 "error!"
        }
        return signStr;
    }

    /**
     * 统计 wifi im 下线时长
     */
    public static void wifiImOffline(Context context, long duration){
        // Capacity 1 with load factor 1.0 sizes the map for its single entry.
        HashMap<String, String> stringMap = new HashMap<>(1, 1.0f);
        stringMap.put("duratioin", String.valueOf(duration));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"wifi_im_offline", stringMap);
    }

    /**
     * 统计 wifi 打点
     */
    public static void heartbeatWifiRssi(Context context, String wifiRssis){
        HashMap<String, String> stringMap = new HashMap<>(1, 1.0f);
        stringMap.put("rssis", wifiRssis);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"wifi_heartbeat_wifi_rssis", stringMap);
    }
    /**
     * 从后台拉取白名单失败上报
     *
     * @param message 异常信息
     */
    public static void whiteListUploadFail(Context context, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Abnormal", message);
        BehaviorUtil.reportEvent(context, "launcher_whitelist_pull_exception", map);
    }

    /**
     * wifi自动断开
     */
    public static void wifiAutoDisconnectEvent(Context context) {
        // The cast to HashMap picks the reportEvent overload that takes a map; this event carries
        // no parameters.
        BehaviorUtil.reportEvent(context, "launcher_wifi_auto_disconnect", (HashMap<String, String>) null);
    }

    /**
     * 充电游戏相关的事件
     *
     * @param context                     上下文
     * @param appPackageName              应用包名
     * @param currentHighTemperatureLevel 高温等级
     */
    public static void chargePlayEvent(Context context, String appPackageName, String currentHighTemperatureLevel) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appPackageName", appPackageName);

        String code = "launcher_charge_play";

        // A null or empty level keeps the plain charge-play code. Any other value switches to the
        // high-temperature code and adds the level as a field.
        if (!TextUtils.isEmpty(currentHighTemperatureLevel)) {
            code = "launcher_charge_play_high_temperature";
            hashMap.put("highTemperatureLevel", currentHighTemperatureLevel);
        }
        BehaviorUtil.reportEvent(context, code, hashMap);

    }
}

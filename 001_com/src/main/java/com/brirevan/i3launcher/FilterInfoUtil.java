/*
 * Decides whether a collected record, held in ContentValues, may be kept. It returns the same
 * ContentValues paired with 0 for allow or 1 for deny, and it edits those values in place.
 * applyWhitelistFilter first stamps a collect level of A, B or C from the two master lists and
 * then checks the whitelist. Both it and the deprecated config-based path end in
 * applyDefaultPolicy. That policy allows everything when the GDPR flag is on. Otherwise it allows
 * level A, allows level C after attaching a persisted anonymous id, and denies everything else.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bigdata.collector.config.FilterFunctionItem;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FilterInfoUtil {
    private static final int ALLOW_CODE = 0;
    private static final String TAG = "FilterInfoUtil";
    private static final int DENY_CODE = 1;
    private static final String WATCH_SCREEN_ON = "WatchScreenOn";
    private static final String APP_ICON_CLICK = "AppIconClick";

    /**
     * Fills in a missing collect level as B and a missing security level as C before looking up
     * the config. The config entry is parsed into a FilterFunctionItem. A getV() of 1 denies and 0
     * allows. A non-empty getI() that differs from innerModel sends the record to the default
     * policy instead. On allow, non-empty getC() and getS() replace the two levels.
     */
    @Deprecated
    public static Pair<ContentValues,Integer> applyFilterConfig(ContentValues contentValues,String functionName,
                                                                Map<String,String> configData){
        // A null ContentValues or an empty name is denied, and the values are returned unchanged,
        // possibly null.
        if(contentValues==null||TextUtils.isEmpty(functionName)){
            return new Pair<ContentValues, Integer>(contentValues,DENY_CODE);
        }
        String collectLevel=contentValues.getAsString("dataCollectLevel");
        if(TextUtils.isEmpty(collectLevel)){
            contentValues.put("dataCollectLevel","B");
        }
        String securityLevel=contentValues.getAsString("dataSecurityLevel");
        if(TextUtils.isEmpty(securityLevel)){
            contentValues.put("dataSecurityLevel","C");
        }

        if(configData==null||configData.size()==0){
            return applyDefaultPolicy(contentValues);
        }
        // If the lookup finds no entry for the normalized name, it yields null.
        String configValue=configData.get(normalizeFunctionName(functionName));
        FilterFunctionItem functionItem= JSONUtil.fromJSON(configValue, FilterFunctionItem.class);
        // An absent or unparsed item falls back to the default policy, as does any getV() other
        // than 0 or 1 further down.
        if(functionItem==null){
            return applyDefaultPolicy(contentValues);
        }
        if(functionItem.getV()==FilterFlag.DENY_CODE){
            if(!TextUtils.isEmpty(functionItem.getI())&&
                    !functionItem.getI().equals(contentValues.getAsString("innerModel"))){
                return applyDefaultPolicy(contentValues);
            }
            return new Pair<ContentValues, Integer>(contentValues,DENY_CODE);
        }else if(functionItem.getV()==FilterFlag.ALLOW_CODE){
            if(!TextUtils.isEmpty(functionItem.getI())&&
                    !functionItem.getI().equals(contentValues.getAsString("innerModel"))){
                return applyDefaultPolicy(contentValues);
            }
            if(!TextUtils.isEmpty(functionItem.getC())){
                contentValues.put("dataCollectLevel",functionItem.getC());
            }
            if(!TextUtils.isEmpty(functionItem.getS())){
                contentValues.put("dataSecurityLevel",functionItem.getS());
            }
            return new Pair<ContentValues, Integer>(contentValues,ALLOW_CODE);
        }
        return applyDefaultPolicy(contentValues);
    }

    /**
     * Any name containing one of the two fixed markers collapses to that marker, so all its
     * variants share one config entry. The launch-event marker is checked first, so a name
     * containing both markers maps to it.
     */
    private static String normalizeFunctionName(String functionName) {
        if (functionName.contains("+BigDataSDK_AppLaunchEvent")) {
            return "+BigDataSDK_AppLaunchEvent";
        } else if (functionName.contains("+\u5e94\u7528\u5f02\u5e38")) {
            return "+\u5e94\u7528\u5f02\u5e38";
        } else {
            return functionName;
        }
    }

    /**
     * The cMasterList check runs last, so a name in both lists ends up at level C. Names in
     * bMasterList, plus the two always-collected names, get A, and all others get B. Example:
     * AppIconClick, when not in cMasterList, gets A and passes even if the whitelist misses it,
     * and the default policy then allows it.
     */
    public static Pair<ContentValues, Integer> applyWhitelistFilter(ContentValues contentValues, String functionName, BloomFilter whitelist, List<String> bMasterList, List<String> cMasterList) {
        if (contentValues == null || TextUtils.isEmpty(functionName)) {
            return new Pair<ContentValues, Integer>(contentValues, DENY_CODE);
        }

        boolean isBMaster = true;
        boolean isAlways = isAlwaysCollected(functionName);

        if ((bMasterList != null && bMasterList.contains(functionName)) || isAlways) {
            contentValues.put("dataCollectLevel", "A");
            isBMaster = false;
        }

        if (cMasterList != null && cMasterList.contains(functionName)) {
            contentValues.put("dataCollectLevel", "C");
            isBMaster = false;
        }

        if (isBMaster) {
            contentValues.put("dataCollectLevel", "B");
        }

        // Without a whitelist, the default policy alone decides.
        if (whitelist == null) {
            return applyDefaultPolicy(contentValues);
        }

        // A miss denies unless the name is always collected. A hit still goes through the default
        // policy, so a level-B name on the whitelist is denied there while GDPR is off.
        if (!whitelist.mightContain(functionName) && !isAlways) {
            Logger.debug(TAG, "\u83b7\u53d6\u5230\u7684 \u6570\u636e\u4e0d\u5728\u767d\u540d\u5355\uff0cfunctionName = " + functionName);
            return new Pair<ContentValues, Integer>(contentValues, DENY_CODE);
        } else {
            Logger.debug(TAG, "\u83b7\u53d6\u5230\u7684 \u6570\u636e\u5728\u767d\u540d\u5355 \uff0cfunctionName = " + functionName);
            return applyDefaultPolicy(contentValues);
        }
    }

    /**
     * When the GDPR flag is on, the method allows at once, without reading the level or adding an
     * anonymous id. Example: with the flag off, level B is denied, while level C gains
     * anonymous_user_id and is then allowed.
     */
    public static Pair<ContentValues, Integer> applyDefaultPolicy(ContentValues contentValues) {
        boolean isEnableGdpr = ReportController.getInstance().getGdprEnable();
        if (isEnableGdpr) {
            return new Pair<>(contentValues, ALLOW_CODE);
        }
        String dataCollectLevel = contentValues.getAsString("dataCollectLevel");
        if ("A".equals(dataCollectLevel)) {
            return new Pair<ContentValues, Integer>(contentValues, ALLOW_CODE);
        }

        if ("C".equals(dataCollectLevel)) {
            contentValues.put("anonymous_user_id", generateAnonymousUserId());
            return new Pair<ContentValues, Integer>(contentValues, ALLOW_CODE);
        }

        return new Pair<ContentValues, Integer>(contentValues, DENY_CODE);
    }

    private static boolean isAlwaysCollected(String functionName) {
        return TextUtils.equals(functionName, WATCH_SCREEN_ON) || TextUtils.equals(functionName, APP_ICON_CLICK);
    }

    /**
     * Reads the stored id first without locking. Only when it is empty does the method take the
     * class lock and re-read before creating one. A new id is a random UUID with its dashes
     * removed, 32 hex characters, saved under anonymous_user_Id and reused on later calls.
     */
    private static String generateAnonymousUserId() {
        String anonymousUserId = BigDataPrefs.getInstance().getString("anonymous_user_Id", "");
        if (TextUtils.isEmpty(anonymousUserId))
            synchronized (FilterInfoUtil.class) {
                anonymousUserId = BigDataPrefs.getInstance().getString("anonymous_user_Id", "");
                if (TextUtils.isEmpty(anonymousUserId)) {
                    anonymousUserId = UUID.randomUUID().toString().replaceAll("-", "");
                    Logger.error(TAG, "first generateAnonymousUserId:" + anonymousUserId);
                    BigDataPrefs.getInstance().saveString("anonymous_user_Id", anonymousUserId);
                }
            }
        Logger.debug(TAG, "last generateAnonymousUserId:" + anonymousUserId);
        return anonymousUserId;
    }

    /**
     * Holds the same 0 and 1 values as the private constants; the config path compares getV()
     * against these.
     */
    public interface FilterFlag {
        int ALLOW_CODE = 0;
        int DENY_CODE = 1;
    }

}

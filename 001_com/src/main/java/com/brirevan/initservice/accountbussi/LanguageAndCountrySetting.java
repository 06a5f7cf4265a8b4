/*
 * Applies the watch language and region that the server sends for an account, and factory-resets
 * the watch when the server's inner model differs from the one it first stored.
 * switchLanguageAndCountry first runs updateInnerModel, then asks needSwitchWatchLanguage whether
 * the language differs from the one getLanguage derives from the default Locale. If it does, it
 * sends the language broadcast; otherwise it sends the region broadcast only when updateInnerModel
 * reported a first-time mismatch. The first inner model received is kept in a persistent system
 * property and compared on every later call.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.content.Intent;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.RecoverySystemEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Locale;

/**
 * @desc 用于切换语言和国家地区
 */
public class LanguageAndCountrySetting {

    private final static String TAG = "LanguageAndCountrySetting";

    private static final String KEY_CHANGE_LANGUAGE = "watchLanguage";
    private static final String KEY_DEALY = "isDealyShow";
    public static final String CHANGE_LANGUAGE_ACTION = "com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE";
    public static final String CHANGE_REGION_ACTION = "com.brirevan.launcher.ACTION_CHANGE_REGION";
    private static final String SYSTEM_PROP_CHANGE_LANGUAGE_WITH_SERVER = "persist.sys.language.server";

    public static void switchLanguageAndCountry(final Context context, DbWatchAccount account, boolean canRebootNow) {
        // Takes the language code and inner model from the account and forwards them; account must
        // not be null.
        switchLanguageAndCountry(context, account.getWatchLanguage(), account.getInnerModel(), canRebootNow);
    }

    public static void switchLanguageAndCountry(final Context context, Integer watchLanguage, String innerModel, boolean canRebootNow) {
        Logger.debug(TAG, "switchLanguageAndCountry");
        try {
            // Runs before the language check so that a changed inner model goes straight to the
            // wipe in the catch block, and no language or region broadcast is sent.
            boolean simposObjUpdate = LanguageAndCountrySetting.updateInnerModel(innerModel);

            // A language change takes precedence: if both the language and the region need
            // changing, only the language broadcast is sent on this call.
            if (LanguageAndCountrySetting.needSwitchWatchLanguage(watchLanguage, canRebootNow)) {    //切换语言
                LanguageAndCountrySetting.switchLanguageAndReboot(context, watchLanguage);
            } else if (simposObjUpdate) {   //切换国家
                context.sendBroadcast(new Intent(LanguageAndCountrySetting.CHANGE_REGION_ACTION));
            }
        } catch (ServerInnerModelChangeException e) {
            Logger.debug(TAG, "ServerInnerModelChangeException");
            // Reached only when updateInnerModel finds an inner model different from the one
            // stored on an earlier call.
            RecoverySystemEx.rebootWipeUserData(context, "switchLanguageAndCountry");
        }
    }

    /**
     * 收到服务器返回的语言，判断语言是否需要切换<br/>
     * 只有语言不一致的情况，才去根据需求进行切换或者记录，然后再根据需求进行重启
     */
    public static boolean needSwitchWatchLanguage(Integer watchLanguage, boolean canRebootNow) {
        if (watchLanguage == null) {
            Logger.debug(TAG, "服务器返回的手表语言为null:");
            return false;
        }
        // Compares the numeric code from getLanguage with the server's code, e.g. a default locale
        // of zh_TW gives 6, so a server value of 6 means no switch.
        int mLanguage = getLanguage();
        Logger.debug(TAG, "手表本地语言:" + mLanguage + " , 服务器返回的手表语言:" + watchLanguage);
        if (mLanguage == watchLanguage.intValue()) {
            Logger.debug(TAG, "和本地语言 一致,不做切换!");
            return false;
        }

        if (canRebootNow) {
            // The property defaults to true when it is unset, so the switch goes ahead unless the
            // property has been set to false.
            boolean withServerOpen = SystemProperties.getBoolean(SYSTEM_PROP_CHANGE_LANGUAGE_WITH_SERVER, true);
            if (!withServerOpen) {
                Logger.debug(TAG, "本地勾选了不随服务器改变语言，不做切换!");
                return false;
            }
            return true;
        }

        // When a reboot is not allowed now, the property is forced back to true and a switch is
        // still reported.
        SystemProperties.setBoolean(SYSTEM_PROP_CHANGE_LANGUAGE_WITH_SERVER, true);
        return true;
    }

    /**
     * 获取当前手表语言
     *
     * @return int
     */
    public static int getLanguage() {

        // Any language not matched below keeps code 2, so "fr" gives 2, the same as English.
        int currentLanguage = 2;
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Chinese is split by country: HK gives 3, TW gives 6, and any other country, including
        // none, gives 0.
        if (Locale.CHINA.getLanguage().equals(language)) {
            if ("HK".equals(country)) {
                currentLanguage = 3;
            } else if ("TW".equals(country)) {
                currentLanguage = 6;
            } else {
                currentLanguage = 0;
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            currentLanguage = 2;
        } else if ("th".equals(language)) {
            currentLanguage = 1;
        } else if ("ms".equals(language)) {
            currentLanguage = 5;
        } else if ("in".equals(language) || "in-ID".equals(language)) {
            currentLanguage = 4;
        }
        return currentLanguage;
    }

    /**
     * 发送切换语言的广播
     */
    public static void switchLanguageAndReboot(Context context, int watchLanguage) {
        // Only sends the broadcast with the target code and a false delay flag; whoever receives
        // it does any reboot.
        Intent intent = new Intent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION);
        intent.putExtra(KEY_CHANGE_LANGUAGE, watchLanguage);
        intent.putExtra(KEY_DEALY, false);
        context.sendBroadcast(intent);
    }

    /**
     * 更新服务器下发的innerModel
     *
     * @param serverInnerModel 收到的serverInnerModel
     * @return 首次记录且与本机innerModel不同时返回true
     * @throws ServerInnerModelChangeException 收到的serverInnerModel与上次记录的不同
     */
    private static boolean updateInnerModel(String serverInnerModel) throws ServerInnerModelChangeException {
        // Values without a dash are ignored and return false, and nothing is stored, so a later
        // valid value still counts as the first record.
        if (serverInnerModel == null || serverInnerModel.isEmpty() || !serverInnerModel.contains("-")) {
            Logger.info(TAG, "serverInnerModel=" + serverInnerModel);
            return false;
        }

        //板子变更流程，需要恢复出厂设置
        String oldServerInnerModel = SystemProperties.get("persist.sys.serverinner", "");
        Logger.info(TAG, "serverInnerModel=" + serverInnerModel + ", legacyServerInnerModel=" + oldServerInnerModel);
        // An empty property means no value has been stored yet; the new value is saved before
        // checking, so the next call with the same value takes the final else branch and returns
        // false.
        if ("".equals(oldServerInnerModel)) {   //首次记录，保存属性值
            SystemProperties.set("persist.sys.serverinner", serverInnerModel);
            try {
                // For "A-B" the part after the dash is compared with ro.product.innermodel.ex; a
                // match returns false, otherwise the result depends on
                // DeviceInfo6.matchesInnerModel. A value such as "A-" splits to a single element,
                // so split[1] throws and the catch returns false.
                String[] split = serverInnerModel.split("-");
                String localInnerModelEx = SystemProperties.get("ro.product.innermodel.ex", "");
                if (split.length == 2 && localInnerModelEx.equals(split[1])) {
                    return false;
                }
                //innerModel不同返回true，否则false
                return !DeviceInfo6.matchesInnerModel(split[1]);
            } catch (IndexOutOfBoundsException e) {
                Logger.warning(TAG, "updateInnerModel serverInnerModel格式错误");
                return false;
            }
        } else if (!oldServerInnerModel.equals(serverInnerModel)) {  //board或innerModel变更
            // Any later value that differs from the stored one, in either the part before or after
            // the dash, ends in the caller's wipe.
            throw new ServerInnerModelChangeException();
        } else {
            return false;
        }
    }

    /**
     * Checked exception used only to signal the inner model change; its private constructor limits
     * creation to this class.
     */
    static class ServerInnerModelChangeException extends Exception {
        private ServerInnerModelChangeException() {
        }
    }
}

/*
 * Copies the call and display switches from an updated account record into system properties,
 * system settings and the network layer. onAccountUpdate checks each account field on its own, and
 * any field that is null is skipped so the current setting stays as it is. Switch values are
 * turned into booleans with SwitchUtil.isOpenSwitch, and each one is then handed to a private
 * setter or utility method.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * @desc 供账户相关的设置，包括通话和系统内部的设置等
 */
public class SimpleWatchSetting {

    private static final String TAG = "SimpleSettingDeal";

    public static final String DIAL_SWITCH = "persist.sys.dialSwitch";
    private static final String HOURS_24 = "24";
    private static final String HOURS_12 = "12";

    public void onAccountUpdate(Context context, DbWatchAccount dbWatchAccount) {
        if (dbWatchAccount.getDialingSwitch() != null) {
            // The dialing switch is stored as the raw integer, without being converted to a
            // boolean.
            SystemProperties.setInt(DIAL_SWITCH, dbWatchAccount.getDialingSwitch());
        }

        if (dbWatchAccount.getForceCallSwitch() != null) {
            boolean openSwitch = SwitchUtil.isOpenSwitch(dbWatchAccount.getForceCallSwitch());
            setForceCall(openSwitch);
        }

        if (dbWatchAccount.getRefuseStrangerSwitch() != null) {
            boolean openSwitch = SwitchUtil.isOpenSwitch(dbWatchAccount.getRefuseStrangerSwitch());
            setRefuseStranger(openSwitch);
        }
        if (dbWatchAccount.getLocationAlertSwitch() != null) {
            boolean openSwitch = SwitchUtil.isOpenSwitch(dbWatchAccount.getLocationAlertSwitch());
            setReportCallPosition(openSwitch);
        }

        if (dbWatchAccount.getTimeFormat() != null) {
            set24Hour(context, dbWatchAccount.getTimeFormat());
        }

        // The VoLTE switch is not applied at all when CtaPermissions.isCta() is true, even if the
        // account carries a value.
        if (dbWatchAccount.getVolteSwitch() != null && !CtaPermissions.isCta()) {
            boolean openSwitch = SwitchUtil.isOpenSwitch(dbWatchAccount.getVolteSwitch());
            NetWorkUtil.setVltEnabled(context, openSwitch);
        }
    }

    /**
     * 设置24小时制更新
     */
    private void set24Hour(Context context, Integer timeMode) {
        // Only 0 selects 24-hour time; any other value, e.g. 1, writes "12".
        boolean is24Hour = timeMode == 0;
        Logger.info(TAG, "设置时间显示格式，is24Hour：" + is24Hour);
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, is24Hour ? HOURS_24 : HOURS_12);

        Logger.info(TAG, "sendSet24HourBroadcast");
        // Broadcasts the new mode after the setting is written, so receivers that read TIME_12_24
        // see the updated value.
        Intent intent = new Intent("com.brirevan.initservice.action.CHANGE_TIME_MODE");
        intent.putExtra("is24Hour", is24Hour);
        context.sendBroadcast(intent);
    }

    private void setReportCallPosition(boolean reportCallPosition) {
    }

    private void setForceCall(boolean openSwitch) {
        SystemProperties.setBoolean("persist.sys.autoanswer", openSwitch);
    }

    private void setRefuseStranger(boolean openSwitch) {
        Logger.debug(TAG, "setRefuseStranger = " + openSwitch);
        SystemProperties.setBoolean("persist.sys.refusestrangercall", openSwitch);
    }

}

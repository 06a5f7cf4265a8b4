/*
 * Builds a fresh DbWatchAccount from server data in one of two ways, from a WatchAttribute or from
 * a WatchSetting. Both always set watchId. With null info, both return an account with only
 * watchId set. The two overloads fill disjoint sets of fields, so an account built by one leaves
 * the other's fields as a new DbWatchAccount has them. Neither reads or merges an existing record.
 */
package com.brirevan.initservice.net.watch;

import android.content.Context;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.LanguageUtil;
import com.brirevan.i3launcher.SimTypeUtil;
import com.brirevan.initservice.receiver.bean.WatchAttribute;
import com.brirevan.initservice.receiver.bean.WatchSetting;

/**
 * init http response model ... Convert
 */
public class NetModelConvert {
    private static final String TAG = "NetModelConvert";

    /**
     * Copies attribute fields one to one, except that the three time zone values come from their
     * "global" getters and the language is converted.
     */
    public static DbWatchAccount toWatchAccount(final String watchId, final WatchAttribute info) {
        DbWatchAccount watchAccount = new DbWatchAccount();
        watchAccount.setWatchId(watchId);

        if (info == null) {
            return watchAccount;
        }
        watchAccount.setClassModeHolidaySwitch(info.getClassModeHolidaySwitch());
        watchAccount.setTimeFormat(info.getTimeFormat());
        watchAccount.setLocationSwitch(info.getLocationSwitch());
        watchAccount.setDialingSwitch(info.getDialingSwitch());
        watchAccount.setClassModeCallSwitch(info.getClassModeCallSwitch());
        watchAccount.setNetworkMode(info.getNetworkMode());
        watchAccount.setVolteSwitch(info.getVolteSwitch());
        watchAccount.setLossSwitch(info.getLossSwitch());
        watchAccount.setFixedPositionScene(info.getFixedPositionScene());
        watchAccount.setAutoTimeZoneSwitch(info.getAutoTimeZoneSwitch());
        // The V2 value and the plain value go to separate columns, so both are kept rather than
        // one replacing the other.
        watchAccount.setTimeZoneV2(info.getGlobalTimeZoneV2());
        watchAccount.setTimeZone(info.getGlobalTimeZone());
        watchAccount.setTimeZoneName(info.getGlobalTimeZoneName());
        // The raw language value is passed through LanguageUtil.parseLanguage, so the stored value
        // is the parsed form, not the raw server string.
        watchAccount.setWatchLanguage(LanguageUtil.parseLanguage(info.getLanguage()));

        return watchAccount;
    }

    /**
     * The context is used only for the SIM type lookup; all other fields are copied or defaulted
     * without it.
     */
    public static DbWatchAccount toWatchAccount(final Context context, final String watchId, final WatchSetting info) {
        DbWatchAccount watchAccount = new DbWatchAccount();
        watchAccount.setWatchId(watchId);

        if (info == null) {
            return watchAccount;
        }
        watchAccount.setNumber(info.getNumber());
        watchAccount.setMobileNumberNew(info.getMobileNumberNew());
        watchAccount.setCountryCode(info.getCountryCode());
        // A missing country code is stored as "" instead of null, so code that reads it back never
        // sees null here. For example, a null from info becomes "".
        if (watchAccount.getCountryCode() == null) {
            watchAccount.setCountryCode("");
        }
        watchAccount.setShortNumber(info.getShortNumber());

        watchAccount.setName(info.getName());
        watchAccount.setRealName(info.getRealName());
        watchAccount.setGender(info.getGender());
        watchAccount.setGrade(info.getGrade());
        watchAccount.setBirthday(info.getBirthday());
        watchAccount.setHeight(info.getHeight());
        watchAccount.setWeight(info.getWeight());
        watchAccount.setPeriod(info.getPeriod());
        watchAccount.setOffTimeSwitch(info.getOffTimeSwitch());
        watchAccount.setOnTimeSwitch(info.getOnTimeSwitch());
        watchAccount.setForceCallSwitch(info.getForceCallSwitch());
        watchAccount.setSchoolMuteSwitch(info.getSchoolMuteSwitch());
        // Falls back to the locate switch when the location alert value is absent. If the alert
        // value is null and the locate switch is set, the locate value is stored; if both are
        // null, null is stored.
        if (info.getLocationAlertSwitch() == null) {
            watchAccount.setLocationAlertSwitch(info.getLocateSwitch());
        } else {
            watchAccount.setLocationAlertSwitch(info.getLocationAlertSwitch());
        }

        watchAccount.setRefuseStrangerSwitch(info.getRefuseStrangerSwitch());
        watchAccount.setInteractionCallSwitch(info.getInteractionCallSwitch());
        watchAccount.setOnTime(info.getOnTime());
        watchAccount.setOffTime(info.getOffTime());
        watchAccount.setPowerLowProtectSwitch(info.getPowerLowProtectSwitch());
        watchAccount.setWaterSwitch(info.getWaterSwitch());
        // The SIM type is converted only when cardType is present. Otherwise simType is not set
        // and stays at the new account's default.
        if (info.getCardType() != null) {
            watchAccount.setSimType(SimTypeUtil.getSimType(context, info.getCardType()));
        }
        return watchAccount;
    }

}

/*
 * Stores launcher settings as key/value entries through SharedManager.getInstance(context), with
 * one static getter and setter pair per setting. Each pair is bound to a fixed key string and to
 * the default the getter returns when nothing is stored. The generic saveX/getX methods take the
 * key from the caller, so they can reach the same entries as the named pairs. The class keeps no
 * state of its own: every call goes back to SharedManager, and a getter sees whatever the last
 * save under that key left. Two methods step outside this store: the CTA permission check also
 * reads a system property and its setter writes only that property, and setGuideType saves on an
 * Rx scheduler instead of the calling thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;
import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * Utility class for launcher shared preferences.
 * Manages launcher settings, user preferences, device configuration,
 * guide pages, security settings, and various feature flags.
 */
public class LauncherPrefs {

    /**
     * Tag passed to Logger with each debug message from this class.
     */
    private static final String TAG = "SharedTool_Launcher";

    /**
     * Generic string write. The caller picks the key, so this can overwrite any entry a named
     * setter below also uses, and the result is whatever SharedManager.saveString reports.
     */
    public static boolean saveString(Context context, String key, String value) {
        return SharedManager.getInstance(context).saveString(key, value);
    }

    /**
     * Returns defaultValue only when SharedManager finds nothing under key. Each named getter
     * below is this same lookup with a fixed key and default.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return SharedManager.getInstance(context).getString(key, defaultValue);
    }

    public static boolean saveLong(Context context, String key, long value) {
        return SharedManager.getInstance(context).saveLong(key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SharedManager.getInstance(context).getLong(key, defaultValue);
    }

    /**
     * 高温模式下拨打管理员电话的时间
     */
    public static boolean saveHighTempCallTime(Context context, long time) {
        // Stored under its own key, separate from the highTimeCall entry written by
        // setHighTimeCall, so updating one leaves the other untouched.
        return SharedManager.getInstance(context).saveLong("sp_high_temp_call_time", time);
    }

    public static long getHighTempCallTime(Context context) {
        // Returns 0 until a time has been saved.
        return SharedManager.getInstance(context).getLong("sp_high_temp_call_time", 0L);
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        return SharedManager.getInstance(context).saveBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedManager.getInstance(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedManager.getInstance(context).getInt(key, defaultValue);
    }

    public static boolean saveInt(Context context, String key, int value) {
        return SharedManager.getInstance(context).saveInt(key, value);
    }

    // --- Screen lock password ---

    public static String getScreenPassword(Context context) {
        // Returns an empty string when no password has been stored. This key is independent of the
        // one read by getLegacyScreenPassword, so the two can hold different values.
        return SharedManager.getInstance(context).getString("sp_screen_password", "");
    }

    public static boolean setScreenPassword(Context context, String password) {
        // Writes only this key; the value under the second password key is not changed.
        return SharedManager.getInstance(context).saveString("sp_screen_password", password);
    }

    // --- App position / grid layout ---

    public static long getAppPositionCurrent(Context context) {
        // Returns 0 when no position has been saved.
        return SharedManager.getInstance(context).getLong("sp_app_position_current", 0L);
    }

    public static boolean setAppPositionCurrent(Context context, Long maxMainPosition) {
        // The value is logged before the save, so the log entry appears even when the write then
        // fails.
        Logger.debug(TAG, "save max main position:" + maxMainPosition);
        return SharedManager.getInstance(context).saveLong("sp_app_position_current", maxMainPosition);
    }

    public static Boolean getAppPositionHasCustom(Context context) {
        // Reads the flag written by setAppPositionHasCustom; it is false when never set.
        return SharedManager.getInstance(context).getBoolean("sp_app_position_has_custom", false);
    }

    public static boolean setAppPositionHasCustom(Context context, boolean hasCustomMainPosition) {
        return SharedManager.getInstance(context).saveBoolean("sp_app_position_has_custom", hasCustomMainPosition);
    }

    // --- System toggle switches ---

    public static boolean getSystemSwitchWifi(Context context) {
        // The Wi-Fi, Bluetooth and GPS switch getters all default to false, so a switch that was
        // never saved reads as false.
        return SharedManager.getInstance(context).getBoolean("sp_system_switch_wifi", false);
    }

    public static boolean setSystemSwitchWifi(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_system_switch_wifi", value);
    }

    public static boolean getSystemSwitchBluetooth(Context context) {
        return SharedManager.getInstance(context).getBoolean("sp_system_switch_bluetooth", false);
    }

    public static boolean setSystemSwitchBluetooth(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_system_switch_bluetooth", value);
    }

    public static boolean getSystemSwitchGps(Context context) {
        return SharedManager.getInstance(context).getBoolean("sp_system_switch_gps", false);
    }

    public static boolean setSystemSwitchGps(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_system_switch_gps", value);
    }

    // --- Device / watch info ---

    public static boolean setFirstUsedWatchNumber(Context context, int value) {
        // Returns SharedManager's result; getFirstUsedWatchNumber reads 0 until a number is saved.
        return SharedManager.getInstance(context).saveInt("first_used_watch_number", value);
    }

    public static int getFirstUsedWatchNumber(Context context) {
        return SharedManager.getInstance(context).getInt("first_used_watch_number", 0);
    }

    // --- Guide page flags ---

    public static boolean setShowingGuidePage(Context context, boolean value) {
        // No getter in this class reads this key, so the flag can be read back only through
        // getBoolean with the same key string.
        return SharedManager.getInstance(context).saveBoolean("sp_showing_guide_page", value);
    }

    public static boolean setGuidePageWelcome(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_guide_page_welcome", value);
    }

    public static boolean getGuidePageWelcome(Context context, boolean defaultValue) {
        // Unlike most getters here, the three guide-page getters take their default from the
        // caller instead of fixing it.
        return SharedManager.getInstance(context).getBoolean("sp_guide_page_welcome", defaultValue);
    }

    public static boolean setGuidePageSlideRight(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_guide_page_slide_right", value);
    }

    public static boolean getGuidePageSlideRight(Context context, boolean defaultValue) {
        return SharedManager.getInstance(context).getBoolean("sp_guide_page_slide_right", defaultValue);
    }

    public static boolean setGuidePagePullDown(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_guide_page_pull_down", value);
    }

    public static boolean getGuidePagePullDown(Context context, boolean defaultValue) {
        return SharedManager.getInstance(context).getBoolean("sp_guide_page_pull_down", defaultValue);
    }

    // --- Screen off timeout ---

    public static boolean setScreenOffTimeoutNormal(Context context, long value) {
        return SharedManager.getInstance(context).saveLong("sp_screen_off_timeout_normal", value);
    }

    public static long getScreenOffTimeoutNormal(Context context, long defaultValue) {
        // The caller supplies the default returned when no timeout has been saved.
        return SharedManager.getInstance(context).getLong("sp_screen_off_timeout_normal", defaultValue);
    }

    // --- Voice playback tracking ---

    public static boolean setLastPlayNoBindVoice(Context context, long value) {
        return SharedManager.getInstance(context).saveLong("sp_last_play_no_bind_voice", value);
    }

    public static long getLastPlayNoBindVoice(Context context, long defaultValue) {
        // The caller supplies the default returned before any playback time has been saved.
        return SharedManager.getInstance(context).getLong("sp_last_play_no_bind_voice", defaultValue);
    }

    // --- CTA permission ---

    public static boolean isPermissionAllowed(Context context) {
        // Returns true if either source says so. The system property is checked first, and the
        // stored flag is read only when the property is false, because || short-circuits. A stored
        // true therefore keeps this true even after setCtaPermission(false).
        return SystemProperties.getBoolean("persist.sys.cta.permission", false)
                || SharedManager.getInstance(context).getBoolean("sp_had_allowed_permission", false);
    }

    public static void setCtaPermission(boolean allow) {
        // Writes only the system property and leaves the stored flag read by isPermissionAllowed
        // as it is. No Context is needed because nothing goes to SharedManager.
        SystemProperties.setBoolean("persist.sys.cta.permission", allow);
    }

    // --- Traffic statistics ---

    /** Bytes transferred in a single day */
    public static void setOneDayTrafficBytes(Context context, long value) {
        // SharedManager's result is discarded, so the caller cannot tell whether the write
        // succeeded. This class has no getter for this key.
        SharedManager.getInstance(context).saveLong("one_day_traffic_bytes", value);
    }

    // --- SIM card status ---

    public static void setHasCardStatus(Context context, boolean value) {
        // Void like the traffic setter, so a failed write is not reported. getHasCardStatus
        // returns false when never saved.
        SharedManager.getInstance(context).saveBoolean("has_card_status", value);
    }

    public static boolean getHasCardStatus(Context context) {
        return SharedManager.getInstance(context).getBoolean("has_card_status", false);
    }

    public static void setLossCardTime(Context context, long value) {
        SharedManager.getInstance(context).saveLong("loss_card_time", value);
    }

    public static long getLossCardTime(Context context) {
        // Returns 0 until a loss time has been saved.
        return SharedManager.getInstance(context).getLong("loss_card_time", 0L);
    }

    // --- Software version ---

    public static boolean setSoftVersion(Context context, int value) {
        return SharedManager.getInstance(context).saveInt("com.brirevan.soft.version", value);
    }

    public static int getSoftVersion(Context context) {
        // Returns 0 when no version has been saved, so a stored version can be compared against it
        // from the first run.
        return SharedManager.getInstance(context).getInt("com.brirevan.soft.version", 0);
    }

    // --- First launch / restart ---

    public static boolean setFirstRestart(Context context, boolean isFirst) {
        return SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.first.restart", isFirst);
    }

    public static boolean getFirstRestart(Context context) {
        // Defaults to true, so every read reports a first restart until setFirstRestart(false) has
        // been stored.
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.first.restart", true);
    }

    // --- System language ---

    public static boolean setCurrentSysLanguage(Context context, String language) {
        return SharedManager.getInstance(context).saveString("current.sys.language", language);
    }

    public static String getCurrentSysLanguage(Context context) {
        // Returns an empty string until a language has been saved.
        return SharedManager.getInstance(context).getString("current.sys.language", "");
    }

    // --- Guide type ---

    public static int getGuideType(Context context) {
        // Returns 8 when no guide type has been saved.
        return SharedManager.getInstance(context).getInt("com.brirevan.i3launcher.guidetype", 8);
    }

    /** Saves the guide type on a background scheduler. */
    public static void setGuideType(final Context context, final int guideType) {
        // Emits a single Integer 0 whose value is never used. The save writes the captured
        // guideType, so the item only triggers one run of doOnNext. subscribeOn(Schedulers2.io())
        // moves that run to the returned scheduler, so this method can return before the write
        // finishes, and an immediate getGuideType may still read the old value.
        Observable.just(Integer.valueOf(0)).doOnNext(new Action1() {
            @Override
            public void call(Object t) {
                // Action1 is raw-typed, hence the cast. The cast always succeeds because the only
                // item is the Integer from just.
                saveGuideType((Integer) t);
            }

            public void saveGuideType(Integer t) {
                // Uses the captured context and guideType; the boolean result of saveInt is
                // dropped.
                SharedManager.getInstance(context).saveInt("com.brirevan.i3launcher.guidetype", guideType);
            }
        }).subscribeOn(Schedulers2.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by the save inside doOnNext reaches this method through
                // RxJava and is only passed to Logger.debug, so the caller of setGuideType never
                // sees it.
                Logger.debug(TAG, e);
            }

            @Override
            public void onNext(Object t) {
                // Receives the same 0 after doOnNext has run the save; nothing is done with it.
                ignoreValue((Integer) t);
            }

            public void ignoreValue(Integer t) {
            }
        });
    }

    // --- Folder guide ---

    public static boolean getMoreFolderGuide(Context context) {
        // Returns false until the folder guide flag has been saved.
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.guide.more.folder", false);
    }

    public static boolean setMoreFolderGuide(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.guide.more.folder", value);
    }

    // --- SIM card account ---

    public static boolean getSimAccountChange(Context context) {
        // Returns false until a change has been recorded; a caller must store false again to clear
        // it.
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.simaccountchange", false);
    }

    public static boolean setSimAccountChange(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.simaccountchange", value);
    }

    // --- Guide display flags ---

    public static void setHasShowGuide(Context context, boolean shown) {
        // The hasShow setters below return void, unlike most setters here, so write failures are
        // not reported. Each matching getter defaults to false.
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowGuide", shown);
    }

    public static boolean getHasShowGuide(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowGuide", false);
    }

    public static void setHasShowGuideOnCancel(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowGuideOnCancel", shown);
    }

    public static boolean getHasShowGuideOnCancel(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowGuideOnCancel", false);
    }

    public static void setHasShowBindSuc(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowBindSuc", shown);
    }

    public static boolean getHasShowBindSuc(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowBindSuc", false);
    }

    public static void setHasShowWeiChatTip(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowWeiChatTip", shown);
    }

    public static boolean getHasShowWeiChatTip(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowWeiChatTip", false);
    }

    public static void setHasShowVideoChatTip(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowVideoChatTip", shown);
    }

    public static boolean getHasShowVideoChatTip(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowVideoChatTip", false);
    }

    public static void setHasShowCarrierService(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowCarrierService", shown);
    }

    public static boolean getHasShowCarrierService(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowCarrierService", false);
    }

    public static void setHasShowAutoStart(Context context, boolean shown) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.i3launcher.hasShowAutoStart", shown);
    }

    public static boolean getHasShowAutoStart(Context context) {
        return SharedManager.getInstance(context).getBoolean("com.brirevan.i3launcher.hasShowAutoStart", false);
    }

    // --- Call time tracking ---

    public static void setHighTimeCall(Context context, long ms) {
        // Kept separate from the sp_high_temp_call_time entry; the two times are read and written
        // independently.
        SharedManager.getInstance(context).saveLong("com.brirevan.i3launcher.highTimeCall", ms);
    }

    public static long getHighTimeCall(Context context) {
        return SharedManager.getInstance(context).getLong("com.brirevan.i3launcher.highTimeCall", 0L);
    }

    // --- Contact guide ---

    /**
     * Contact page of sorting guide switch.
     */
    public static boolean getGuideContactSort(Context context) {
        // Defaults to true, unlike the neighbouring guide flags, which default to false.
        return SharedManager.getInstance(context).getBoolean("sp_guide_contact_sort", true);
    }

    public static void setGuideContactSort(Context context, boolean value) {
        SharedManager.getInstance(context).saveBoolean("sp_guide_contact_sort", value);
    }

    /**
     * Launcher - More page folder location needs to be initialized or not.
     */
    public static boolean getFolderPosInit(Context context) {
        // Each read is logged with its result; the result is false when never set.
        boolean result = SharedManager.getInstance(context).getBoolean("sp_launcher_more_folder_pos_init", false);
        Logger.debug(TAG, "getFolderPosInit returned: " + result);
        return result;
    }

    public static void setFolderPosInit(Context context, boolean init) {
        // Saves first, then logs the context's string form along with the flag.
        SharedManager.getInstance(context).saveBoolean("sp_launcher_more_folder_pos_init", init);
        Logger.debug(TAG, "saveFolderPosInit called with: context=" + context + ", init=" + init);
    }

    // --- Screen password stored under a second key ---

    public static String getLegacyScreenPassword(Context context) {
        // Reads the second password key, independent of sp_screen_password. It returns an empty
        // string when unset.
        return SharedManager.getInstance(context).getString("screnn_password", "");
    }

    public static boolean setLegacyScreenPassword(Context context, String password) {
        // Writes only this key, so callers that need both password entries in step must call both
        // setters.
        return SharedManager.getInstance(context).saveString("screnn_password", password);
    }

    // --- APN configuration ---

    public static boolean getHaveInsertApn(Context context) {
        // The insert, update and delete APN flags are three separate keys, each defaulting to
        // false.
        return SharedManager.getInstance(context).getBoolean("sp_have_insert_apn", false);
    }

    public static boolean setHaveInsertApn(Context context, boolean haveInsertApn) {
        return SharedManager.getInstance(context).saveBoolean("sp_have_insert_apn", haveInsertApn);
    }

    public static boolean getHaveUpdateApn(Context context) {
        return SharedManager.getInstance(context).getBoolean("sp_have_update_apn", false);
    }

    public static boolean setHaveUpdateApn(Context context, boolean haveUpdateApn) {
        return SharedManager.getInstance(context).saveBoolean("sp_have_update_apn", haveUpdateApn);
    }

    // --- Beta version invitation ---

    public static void setBetaVersionInvitation(Context context, String invitation) {
        // Void setter, so a failed write is not reported; the getter returns an empty string when
        // nothing is saved.
        SharedManager.getInstance(context).saveString("sp_beta_version_invitation", invitation);
    }

    public static String getBetaVersionInvitation(Context context) {
        return SharedManager.getInstance(context).getString("sp_beta_version_invitation", "");
    }

    public static void setBetaVersionInvitationCheckTime(Context context, long time) {
        // The check-time key is written and read only by this pair, so both must keep the same
        // string. It reads 0 until the first check time is saved.
        SharedManager.getInstance(context).saveLong("sp_beat_version_invitation_check_time", time);
    }

    public static long getBetaVersionInvitationCheckTime(Context context) {
        return SharedManager.getInstance(context).getLong("sp_beat_version_invitation_check_time", 0L);
    }

    // --- Misc flags ---

    public static boolean getHaveDeleteApn(Context context) {
        return SharedManager.getInstance(context).getBoolean("sp_have_delete_apn", false);
    }

    public static boolean setHaveDeleteApn(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_have_delete_apn", value);
    }

    public static String getSimImMobileId(Context context) {
        // Returns an empty string when no id has been stored; the number below has its own key and
        // can differ.
        return SharedManager.getInstance(context).getString("sp_sim_im_mobileId", "");
    }

    public static boolean setSimImMobileId(Context context, String simImMobileId) {
        return SharedManager.getInstance(context).saveString("sp_sim_im_mobileId", simImMobileId);
    }

    public static String getSimImNumber(Context context) {
        return SharedManager.getInstance(context).getString("sp_sim_im_number", "");
    }

    public static boolean setSimImNumber(Context context, String simImNumber) {
        return SharedManager.getInstance(context).saveString("sp_sim_im_number", simImNumber);
    }

    public static boolean getSimAutoVerify(Context context) {
        // Defaults to true, so this reads true until false has been stored.
        return SharedManager.getInstance(context).getBoolean("sp_sim_auto_verify", true);
    }

    public static boolean setSimAutoVerify(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("sp_sim_auto_verify", value);
    }

    public static int getSimLockState(Context context) {
        // Returns 0 when no lock state has been saved.
        return SharedManager.getInstance(context).getInt("sp_sim_lock_state", 0);
    }

    public static boolean setSimLockState(Context context, int state) {
        return SharedManager.getInstance(context).saveInt("sp_sim_lock_state", state);
    }

    public static int getRsaAuthState(Context context, int defaultState) {
        // The caller supplies the default, so each call site decides what an unset state means.
        return SharedManager.getInstance(context).getInt("sp_rsa_auth_state", defaultState);
    }

    public static boolean setRsaAuthState(Context context, int state) {
        return SharedManager.getInstance(context).saveInt("sp_rsa_auth_state", state);
    }

    // --- Flashlight tip ---

    public static boolean setFirstUseFlashlightTip(Context context, boolean isFirstUse) {
        return SharedManager.getInstance(context).saveBoolean("sp_first_use_flashlight_tip", isFirstUse);
    }

    public static boolean getFirstUseFlashlightTip(Context context) {
        // Returns false until a value has been saved, including before the first use.
        return SharedManager.getInstance(context).getBoolean("sp_first_use_flashlight_tip", false);
    }
}

/*
 * Holds process-wide feature switches for video chat, friend watch and contact sync in static
 * fields, and decides per contact whether video chat is offered. supportsVideoChat runs a chain of
 * checks and returns false at the first one that fails. isCtaPermissionGranted reads a system
 * property only on CTA builds.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 联系人业务控制工具类
 *
 */

public class ContactBusinessUtil {

    public static String VERSION_1_1_6 = "1.1.6";

    public static String VERSION_1_1_5 = "1.1.5";

    public static String VERSION_1_0_0 = "1.0.0";

    public static String VERSION_1_0_1 = "1.0.1";

    private static final String TAG = "ContactBusinessUtil";

    /**
     * 是否开启视频对聊功能
     */
    private static boolean videoChatModuleEnabled = true;

    /**
     * 是否开启好友卡功能
     */
    private static boolean friendWatchEnabled = false;

    /**
     * 是否开启通讯录功能
     */
    private static boolean contactSyncEnabled = true;

    public static boolean isVideoChatModuleEnabled() {
        return videoChatModuleEnabled;
    }

    public static boolean isFriendWatchEnabled() {
        return friendWatchEnabled;
    }

    public static boolean isContactSyncEnabled() {
        return contactSyncEnabled;
    }

    public static void setVideoChatModuleEnabled(boolean videoChatModuleEnabled) {
        ContactBusinessUtil.videoChatModuleEnabled = videoChatModuleEnabled;
    }

    /**
     * friendWatchEnabled starts false, so contacts without a mobileId get no video chat until this
     * is set to true.
     */
    public static void setFriendWatchEnabled(boolean friendWatchEnabled) {
        ContactBusinessUtil.friendWatchEnabled = friendWatchEnabled;
    }

    public static void setContactSyncEnabled(boolean contactSyncEnabled) {
        ContactBusinessUtil.contactSyncEnabled = contactSyncEnabled;
    }

    /**
     * Checks run in order: caller flag, non-null contact, module switch, FlagCache camera check,
     * then contact data. A non-empty mobileId alone is enough. Otherwise the contact needs
     * supportVideoChat equal to 1, a non-empty friendWatchId and friend watch enabled. Example:
     * empty mobileId, supportVideoChat 1, friendWatchId set, friend watch off gives false.
     */
    public static boolean supportsVideoChat(Context context,
                                            DbContact dbContact, boolean defaultVideo){
        // 如果该联系人不支持视频通话，无条件判定不支持视频通话
        if (!defaultVideo){
            Logger.info(TAG, "SupportVideoChat: supportVideoChat = false");
            return false;
        }

        // 无法获取到当前联系人信息，则保守起见，判定无法通话
        if (dbContact == null) {
            Logger.info(TAG, "SupportVideoChat: dbContact is null.");
            return false;
        }

        // 如果视频对聊模块开关未打开，返回false
        if (!ContactBusinessUtil.isVideoChatModuleEnabled()) {
            Logger.info(TAG, "SupportVideoChat: video chat module switch is close.");
            return false;
        }

        // 不具备摄像头能力，无法支持视频通话
        if (!FlagCache.isEnabled(context)) {
            Logger.info(TAG, "SupportVideoChat: device not has camera");
            return false;
        }

        // 联系人有mobileId时直接支持视频通话
        if (!TextUtils.isEmpty(dbContact.getMobileId())) {
            return true;
        } else {
            // 如果支持视频通话，且未开启好友卡功能，或者相应联系人好友卡未创建
            // 则无法支持视频通话
            if (dbContact.getSupportVideoChat() != null
                    && dbContact.getSupportVideoChat() == 1) {
                if (TextUtils.isEmpty(dbContact.getFriendWatchId())
                        || !ContactBusinessUtil.isFriendWatchEnabled()) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isCtaPermissionGranted(){
        // CTA版本
        if (CtaPermissions.isCta()){
            Logger.debug(TAG, "current version is CTA Version need permission");
            // A missing property defaults to false, so a CTA build without it reports no
            // permission.
            return SystemProperties.getBoolean("persist.sys.cta.permission",false);
        }
        return true;
    }
}

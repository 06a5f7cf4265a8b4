/*
 * Holds the string keys for the fields of a contact record as public constants. The class has no
 * methods, no instances in use and no state, so each value must match the stored key exactly.
 */
package com.brirevan.i3launcher;

/**
 * Each member is a static final String set from a literal, so Java copies the value into the code
 * that uses it; changing a value needs that code rebuilt.
 */
public class ContactColumns {

    /**联系人主键id. */
    public static final String ID_COLUMN = "_id";
    /**号码主键id. */
    public static final String NUMBER_ID = "number_id";
    /**手机号码主键id. */
    public static final String MOBILE_ID = "mobile_id";
    /**联系人昵称. */
    public static final String REAL_NAME = "realName";
    /**新手机号码. */
    public static final String MOBILE_NUMBER_NEW = "mobileNumberNew";
    /**国际区号. */
    public static final String COUNTRY_CODE = "country_code";
    /**自定义头像. */
    public static final String CUSTOM_ICON = "customIcon";
    /**
     * The value is camelCase, as with realName and customIcon, while keys such as country_code use
     * underscores; the two styles are mixed, so copy each literal exactly rather than deriving it
     * from the constant name.
     */
    public static final String GENIUS_NUMBER = "geniusNumber";
    /**openId. */
    public static final String OPEN_ID = "openID";
    /**是否是常用联系人. */
    public static final String IS_FREQUENT = "isFrequent";
    /**联系人信息同步版本号. */
    public static final String LAST_UPDATED_TIMESTAMP = "lastUpdatedTimestamp";
    /**视频通话支持情况. */
    public static final String SUPPORT_VIDEO_CHAT = "support_video_chat";
    /**好友设备型号. */
    public static final String FRIEND_MODEL = "friend_model";
    /**好友设备固件. */
    public static final String FRIEND_FIRMWARE = "friend_firmware";
    /**手机号码. */
    public static final String MOBILE_NUMBER = "mobileNumber";

    /**
     * 自动接听状态.
     */
    public static final String AUTO_CALL = "auto_call";

    /**
     * 互加好友的绑定手机.
     */
    public static final String FRIEND_BIND_NUMBER = "friend_bind_number";

    /**
     * 互加好友的手表ID.
     */
    public static final String FRIEND_WATCH_ID = "friend_watch_id";

    /**
     * 联系人原始昵称.
     */
    public static final String FRIEND_ORIGIN_NAME = "friend_origin_name";

    /**
     * 联系人备注昵称.
     */
    public static final String REMARK_FRIEND_NAME = "remark_friend_name";

    /**
     * 联系人角色.
     */
    public static final String CONTACT_ROLE = "contact_role";

    /**
     * 联系人状态.
     */
    public static final String CONTACT_STATUS = "contact_status";

    /**
     * 联系人服务端id.
     */
    public static final String CONTACT_SERVER_ID = "contact_server_id";

    /**
     * Another camelCase key among mostly underscore keys; keep the literal unchanged.
     */
    public static final String VIEW_SUPPORT_CONTEXT = "viewSupportContext";

    public static final String FRIEND_ICON = "friendIcon";

    public static final String TYPE = "type";

    /**
     * A separate key from CUSTOM_ICON (customIcon) and FRIEND_ICON (friendIcon); the three strings
     * are all different.
     */
    public static final String PHOTO_PATH = "photo_path";

    public static final String VIDEOCHAT_MISSCALL_COUNT = "videochat_misscall_count";

    public static final String SORT_SN = "sort_sn";

    public static final String DIALOG_ID = "dialog_id";

    public static final String IS_HIDE = "is_hide";

    public static final String SALUTATION = "salutation";//称呼
}

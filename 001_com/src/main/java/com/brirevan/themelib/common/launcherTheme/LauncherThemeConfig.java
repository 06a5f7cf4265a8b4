/*
 * Holds fixed PNG file names, the .png suffix on its own, and five per-theme values: a sign
 * background, grade label background, text colour, button background colour and a path. The five
 * fields are stored and returned unchanged by their accessors, and toString renders them as
 * JSON-like text.
 */
package com.brirevan.themelib.common.launcherTheme;

/**
 * Launcher的主题配置信息
 */
public class LauncherThemeConfig {

    public static final String SHOW_SELF_ITEM_BG = "show_self_item.png";//身高体重数据背景
    public static final String SHOW_SELF_ACTIVITY_ITEM_BG = "show_self_activity_item.png";//福利界面轮滑图片
    public static final String SHOW_TR_ITEM_NIGHT_BG = "show_tr_item.png";//计步界面按钮

    public static final String WEICHAT_SINGLE_ITEM_BG = "weichat_single_item.png";//微聊单人按钮
    public static final String WEICHAT_SINGLE_ITEM_NIGHT_BG = "weichat_single_item_night.png";
    public static final String WEICHAT_GROUP_ITEM_BG = "weichat_group_item.png";//微聊群聊按钮
    public static final String WEICHAT_GROUP_ITEM_NIGHT_BG = "weichat_group_item_night.png";

    /**
     * 战队交流组队聊
     */
    public static final String OS_GENIUSSHOW_FRIENDS_LIST = "os_geniusshow_friends_list.png";//好友身份图片

    /**
     * 聊天界面规则弹窗icon
     */
    public static final String OS_GENIUSSHOW_BADGE_BG = "os_geniusshow_badge_bg.png";//规则标签背景图

    /**
     * The suffix alone, with its leading dot, for building names: os_grade_bubble + PNG gives
     * os_grade_bubble.png.
     */
    public static final String PNG = ".png";

    public static final String OS_GRADE_BUBBLE = "os_grade_bubble.png"; //文字的背景
    public static final String UNREAD_DOT_ICON = "unread_dot.png";//未读消息图片
    public static final String UNREAD_MANY_DOT_ICON = "unread_many_dot.png";//未读消息图片
    public static final String CONTACT_ITEM_BG = "contact_item.png";//联系人item背景图像
    public static final String CONTACT_ITEM_NIGHT_BG = "contact_item_night.png";//联系人item背景图像
    public static final String CONTACT_CALL_ICON = "contact_call.png";//联系人音频通话图标
    public static final String CONTACT_VIDEO_ICON = "contact_video.png";//联系人视频通话图标
    public static final String CONTACT_CALL_VIDEO_ICON = "contact_call_video.png";//联系人呼叫中通话图标

    /**
     * These fields have package access, so code in the same package can read or assign them
     * without the accessors.
     */
    String signGg;
    String gradeLabelBg;
    String textColor;
    /**
     * The capitalised name is kept as is, and toString uses the same key "BtnBgColor".
     */
    String BtnBgColor;
    String path;

    public void setSignGg(String signGg) {
        this.signGg = signGg;
    }

    public void setGradeLabelBg(String gradeLabelBg) {
        this.gradeLabelBg = gradeLabelBg;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getPath() {
        return path;
    }

    public String getBtnBgColor() {
        return BtnBgColor;
    }

    /**
     * Assigns without this., which works only because the parameter is spelled btnBgColor with a
     * lowercase b.
     */
    public void setBtnBgColor(String btnBgColor) {
        BtnBgColor = btnBgColor;
    }

    public String getSignGg() {
        return signGg;
    }

    public String getGradeLabelBg() {
        return gradeLabelBg;
    }

    @Override
    public String toString() {

        // Emits JSON-like text in the order textColor, signGg, gradeLabelBg, path, BtnBgColor.
        // Values are not escaped, and an unset field prints inside quotes as "null".
        return "{\"LauncherThemeConfig\":{"
                + "\"textColor\":\"" + textColor + "\","
                + "\"signGg\":\"" + signGg + "\","
                + "\"gradeLabelBg\":\"" + gradeLabelBg + "\","
                + "\"path\":\"" + path + "\","
                + "\"BtnBgColor\":\"" + BtnBgColor + "\""
                + "}}";
    }
}

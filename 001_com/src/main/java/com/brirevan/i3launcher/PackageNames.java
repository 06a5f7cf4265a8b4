/*
 * Lists package names and fully qualified activity or service class names as interface constants,
 * which are implicitly public static final and copied into callers when compiled. Several values
 * repeat. weiChatModuleActivityClass equals weChatActivityClass, and sportModulePackage equals
 * sportPackage. momentPackage, motionPackage, weatherPackage, settingPackage and
 * bleAddFriendPackage repeat values held in AppConstants3 or IntentConstants.
 */
package com.brirevan.i3launcher;

public interface PackageNames {
    /**
     * 桌面模块
     */
    String launcherPackage = "com.brirevan.i3launcher";

    /**
     * 微聊模块-主界面
     */
    String weiChatModuleActivityClass = "com.brirevan.weichat.module.WeiChatActivity";

    /**
     * 蓝牙加好友主界面
     */
    String addFriendActivityClass = "com.brirevan.bleaddfriend.ui.AddFriendMainActivity";

    /**
     * 微聊初始化服务
     */
    String weChatInitService = "com.brirevan.weichat.OSWeiChatInitService";

    /**
     * 微聊主界面
     */
    String weChatActivityClass = "com.brirevan.weichat.module.WeiChatActivity";

    /**
     * 自动回复设置
     */
    String autoReplySettingActivityClass = "com.brirevan.weichat.module.AutoReplySettingActivity";

    /**
     * 朋友圈
     */
    String momentPackage = "com.brirevan.moment";
    /**
     * 发布朋友圈动态
     */
    String publishActivityClass = "com.brirevan.moment.module.publish.PublishActivity";

    /**
     * 动态列表
     */
    String momentActivityClass = "com.brirevan.moment.module.main.MomentActivity";

    /**
     * 微聊
     */
    String weChatPackage = "com.brirevan.weichat";

    String aiPaintingPackage = "com.brirevan.aipainting";

    /**
     * The class name begins with aiPaintingPackage's text.
     */
    String aiPaintingSplashActivityClass = "com.brirevan.aipainting.activity.SplashActivity";

    /**
     * 活动
     */
    String activePackage = "com.brirevan.active";

    /**
     * 个人中心
     */
    String personalCenterPackage = "com.brirevan.personalcenter";

    /**
     * 活动公告页
     */
    String announcementActivityClass = "com.brirevan.active.nearbyactivity.view.AnnouncementActivity";

    /**
     * 官方公告详情
     */
    String officialAnnouncementActivityClass = "com.brirevan.chat.message.module.view.activity.OfficialAnnouncementActivity";

    /**
     * 成绩
     */
    String gradePackage = "com.brirevan.grade";

    /**
     * 成绩页
     */
    String gradeActivityClass = "com.brirevan.grade.module.grade.view.GradeActivity";

    /**
     * 健康检测
     */
    String healthCheckPackage = "com.brirevan.healthcheck";

    /**
     * Both sport constants hold the same text; changing one leaves the other as it was.
     */
    String sportModulePackage = "com.brirevan.sport";

    String sportPackage = "com.brirevan.sport";

    /**
     * 运动
     */
    String motionPackage = "com.brirevan.motion";

    /**
     * 支付宝
     */
    String alipayPackage = "com.eg.android.AlipayGphone";

    /**
     * 云音乐
     */
    String cloudMusicPackage = "com.netease.xtc.cloudmusic";

    /**
     * 个人主页
     */
    String personalMainActivityClass = "com.brirevan.setting.module.personalcentre.module.home.PersonalMainActivity";

    /**
     * 天气模块
     */
    String weatherPackage = "com.brirevan.weather";
    /**
     * 4G天气界面
     */
    String weather4GActivityClass = "com.brirevan.weather.module.weather.view.activity.Weather4GActivity";

    /**
     * 设置
     */
    String settingPackage = "com.brirevan.setting";

    /**
     * Unlike the other class names here, this one lies under launcherPackage's text.
     */
    String bindingActivityClass = "com.brirevan.i3launcher.module.bindguide.BindingActivity";

    /**
     * 蓝牙加好友
     */
    String bleAddFriendPackage = "com.brirevan.bleaddfriend";

    /**
     * This value ends in .app, and albumActivityClass extends that text.
     */
    String cameraPackage = "com.brirevan.camera.app";
    /**
     * 相册
     */
    String albumActivityClass = "com.brirevan.camera.app.module.album.view.AlbumActivity";


}

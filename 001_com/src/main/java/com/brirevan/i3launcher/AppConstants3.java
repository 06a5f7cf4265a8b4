/*
 * Groups package-name strings into three nested interfaces, next to an all-apps action string and
 * a database file name. Fields of an interface are implicitly public, static and final, and these
 * string literals are compile-time constants that callers copy when compiled, so changing a value
 * means rebuilding everything that uses it. Several values repeat across the groups. Each of the
 * eight CoreAppPackages entries appears again in ExtendedAppPackages with the same name and value,
 * and personalityDressPackage and bindingPackage also reappear in FeaturePackages. Editing one
 * copy leaves the others unchanged.
 */
package com.brirevan.i3launcher;

public interface AppConstants3 {
    String allAppAction = "com.brirevan.ALL_APP";
    /**
     * Holds only a file name, with no directory part.
     */
    String dbName = "i3launcher.db";
	
    /**
     * Nested interfaces inside an interface are implicitly public and static, so their fields are
     * reached as AppConstants3.CoreAppPackages.fieldName with no instance.
     */
    interface CoreAppPackages {
	/**
	 * 蓝牙加好友
	 */
	String bleAddFriendPackage = "com.brirevan.bleaddfriend";
	/**
	 * 信息
	 */
	String messagePackage = "com.brirevan.message";
	/**
	 * 天气
	 */
	String weatherPackage = "com.brirevan.weather";
	/**
	 * 表盘商店
	 */
	String dialStorePackage = "com.brirevan.dialstore";
	/**
	 * 秒表
	 */
	String stopClockPackage = "com.brirevan.stopclock";
	/**
	 * 闹钟
	 */
	String alarmClockPackage = "com.brirevan.alarmclock";
	/**
	 * 设置
	 */
	String settingPackage = "com.brirevan.setting";
	/**
	 * 绑定
	 */
	String bindingPackage = "com.brirevan.binding";
    }
	
    /**
     * 扩展应用包名
     */
    interface ExtendedAppPackages {
	/**
	 * 蓝牙加好友
	 */
	String bleAddFriendPackage = "com.brirevan.bleaddfriend";
	/**
	 * 信息
	 */
	String messagePackage = "com.brirevan.message";
	/**
	 * 天气
	 */
	String weatherPackage = "com.brirevan.weather";
        
	/**
	 * 虚拟形象
	 */
	String virtualSelfPackage = "com.brirevan.virtualself";
        /**
         * 摇一摇
         */
        String shakeAndShakePackage = "com.brirevan.shakeandshake";
        /**
         * 运动PK
         */
        String sportPkPackage = "com.brirevan.sportpk";
        /**
         * 表盘商店
         */
        String dialStorePackage = "com.brirevan.dialstore";
        /**
         * 百度语音搜索
         */
        String voiceSearchPackage = "com.baidu.voicesearch";
        /**
         * 支付宝
         */
        String alipayPackage = "com.eg.android.AlipayGphone";
        /**
         * 云音乐
         */
        String cloudMusicPackage = "com.netease.xtc.cloudmusic";
        /**
         * 秒表
         */
        String stopClockPackage = "com.brirevan.stopclock";
	/**
	 * 闹钟
	 */
	String alarmClockPackage = "com.brirevan.alarmclock";
	/**
	 * 设置
	 */
	String settingPackage = "com.brirevan.setting";
	/**
	 * 绑定
	 */
	String bindingPackage = "com.brirevan.binding";
	/**
	 * 个性装扮
	 */
	String personalityDressPackage = "com.brirevan.personalitydress";

	/**
	 * 智能翻译
	 */
	String intelligentTranslatePackage = "com.brirevan.intelligenttranslate";


	/**
	 * 卡包
	 */
	String cardPackPackage = "com.brirevan.cardpack";

    }
	
    /**
     * 功能性应用包名
     */
    interface FeaturePackages {
	/**
	 * Values in this group often extend one another's text. officialDisabledWhiteListPackage adds
	 * .whiteapplist to this value, and hotspotSettingPackage and languageSettingPackage begin with
	 * settingPackage's text plus a dot. A startsWith check against the shorter value therefore
	 * also matches the longer ones.
	 */
	String officialDisabledPackage = "com.brirevan.officialdisabled";
	/**
	 * 官方禁用白名单
	 */
	String officialDisabledWhiteListPackage = "com.brirevan.officialdisabled.whiteapplist";
	/**
	 * 超长续航
	 */
	String longEndurancePackage = "com.brirevan.watch.longendurance";
	/**
	 * 应用推荐
	 */
	String recommendPackage = "com.brirevan.recommend";
	/**
	 * 系统修复
	 */
	String systemRepairPackage = "com.brirevan.system.repair";

	String flashlightPackage = "com.brirevan.flashlight";
	/**
	 * 热点设置
	 */
	String hotspotSettingPackage = "com.brirevan.setting.hotspot";
	/**
	 * 设置语言
	 */
	String languageSettingPackage = "com.brirevan.setting.module.language";
	/**
	 * [运动]
	 */
	String motionPackage = "com.brirevan.motion";
	/**
	 * [表情]
	 */
	String emojilibPackage = "com.brirevan.emojilib";
	/**
	 * [群红包]
	 */
	String groupRedEnvelopePackage = "com.brirevan.weichat.group_red_envelope";
	/**
	 * [WiFi休眠]
	 */
	String wifiSleepPackage = "com.brirevan.wifisleep";
	/**
	 * [快速拨号]
	 */
	String quickDialPackage = "com.brirevan.quickdial";
	/**
	 * Both entries append digits to quickDialPackage's text without a dot, so a prefix test
	 * against quickDialPackage alone also accepts these two.
	 */
	String quickDial110Package = "com.brirevan.quickdial110";
	String quickDial120Package = "com.brirevan.quickdial120";
	/**
	 * [朋友圈]
	 */
	String momentPackage = "com.brirevan.moment";
	/**
	 * [轨迹定位]
	 */
	String locationPathPackage = "com.brirevan.location.path";
	/**
	 * [群加好友]
	 */
	String groupAddFriendPackage = "com.brirevan.groupaddfriend";
	/**
	 * 个性装扮
	 */
	String personalityDressPackage = "com.brirevan.personalitydress";
	/**
	 * 微聊群
	 */
	String weichatGroupPackage = "com.brirevan.weichatgroup";
	/**
	 * 班级群
	 */
	String classGroupPackage = "com.brirevan.classgroup";
	/**
	 * [大表情]
	 */
	String bigFaceEmojiPackage = "com.brirevan.big_face_emoji";
	/**
	 * 表情
	 */
	String emoticonsPackage = "com.brirevan.emoticons";
	/**
	 * 微聊动态视觉
	 */
	String weichatDynamicVisualPackage = "com.brirevan.weichat.dynamicvisual";
	/**
	 * 视频通话好友列表
	 */
	String videoChatFriendPackage = "com.brirevan.videochat.friend";

	/**
	 * 铃声设置
	 */
	String settingRingPackage = "com.brirevan.setting.module.ring";
	/**
	 * 相机滤镜
	 */
	String cameraMaskPackage = "com.brirevan.camera.mask";
	/**
	 * 表盘
	 */
	String dialPackage = "com.brirevan.dial";
	/**
	 * 绑定
	 */
	String bindingPackage = "com.brirevan.binding";

	/**
	 * 高精度定位
	 */
	String highPrecisionLocationPackage = "com.brirevan.location.high_precision";
	/**
	 * 健康检查提醒
	 */
	String healthCheckRemindPackage = "com.brirevan.healthcheck.remind";
	/**
	 * PPG心率检测
	 */
	String healthCheckPpgPackage = "com.brirevan.healthcheck.ppg";

	/**
	 * 允许关机
	 */
	String allowShutdownPackage = "com.brirevan.allowshutdown";
	String nightDisabledPackage = "com.brirevan.nightdisabled";
    }
}

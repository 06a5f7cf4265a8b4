/*
 * Defines the string keys, Android system property names, activity class names, package names,
 * action strings and int codes that other code refers to by name. They are members of an
 * annotation type, so every field and nested interface is implicitly public, static and final, and
 * the nested interfaces only group constants under a shared prefix. The String and int fields are
 * compile-time constants, which Java copies into each class that uses them, so changing a value
 * takes effect only after every dependent module is recompiled. The one field that is not a
 * compile-time constant is settingEntries, a set built through SetUtil.setOf from five activity
 * class names when the type is first initialised. Any key that names stored data or a system
 * property must keep its exact text, because a value saved under the old string is not found under
 * a new one.
 */
package com.brirevan.common.resource.shared;

import com.brirevan.i3launcher.SetUtil;

import java.util.Set;

/**
 * sp key
 */
public @interface SharedKeyConstants_Launcher {

    /**
     * 读取网络保存本地的WiFi mac地址的key
     */
    interface WifiBssidKeys {
        /**
         * The nested interface adds nothing to the stored text: callers write
         * WifiBssidKeys.wifiSaveBssid, but the key itself is only wifi_save_bssid.
         */
        String wifiSaveBssid = "wifi_save_bssid";
    }

    /**
     * 第一次重启的标识
     */
    interface FirstRestartKeys {
        /**
         * Unlike the underscore keys around it, this value is a dotted, package-style name, the
         * same form the action strings in this type use.
         */
        String firstRestartAction = "com.brirevan.i3launcher.first.restart";
    }

    /**
     * 桌面首页初始化标识
     */
    String SP_LAUNCHER_HOME_INIT = "sp_launcher_home_init";

    /**
     * 桌面更多文件夹位置初始化标识
     */
    String SP_LAUNCHER_MORE_FOLDER_POS_INIT = "sp_launcher_more_folder_pos_init";

    /**
     * 充电提示
     */
    String SP_CHARGE_PLAY_REQUEST_KEY = "key_charge_play_app";

    /**
     * 是否显示用户反馈邀请加入测试组的标识
     */
    String SP_BETA_VERSION_INVITATION = "sp_beta_version_invitation";

    /**
     * 版本邀请判断切换来源的时间
     */
    String SP_BEAT_VERSION_INVITATION_CHECK_TIME = "sp_beat_version_invitation_check_time";

    /**
     * 电量广播上次更新的时间
     */
    String SP_LAST_UPDATE_TIME = "sp_power_receiver_last_update_time";

    /**
     * 大数据过滤配置的版本号
     */
    String SP_BIG_DATA_FILTER_CONFIG_VERSION = "bigdata_config_version";

    /**
     * 小组件双时区对应的时区id
     */
    String SP_WIDGET_DOUBLE_TIME_ZONE_ID = "widget_double_time_zone_id";

    /**
     * 小组件双时区对应的时区名称
     */
    String SP_WIDGET_DOUBLE_TIME_ZONE_NAME = "widget_double_time_zone_name";

    /**
     * 小组件更新时间戳
     */
    String SP_WIDGET_REFRESH_TIME_STAMP = "widget_refresh_time_stamp";

    /**
     * 记录最近一次的蓝牙状态
     */
    String SP_LAST_BLUETOOTH_STATE = "SP_LAST_BLUETOOTH_STATE";

    /**
     * 同步数据的key前缀
     */
    String SP_SYNC_DATA_TAG = "sp_sync_data_";

    /**
     * 视频聊天
     */
    String SP_VIDEO_CHAT_FRIEND_FUN = "com.brirevan.videochat.friend.fun";

    /**
     * preInstall预制icons的记录
     */
    String SP_KEY_PRESET_ICONS = "presetIcons";

    /**
     * 免密码控制的系统属性
     */
    interface NoPasswordControlKeys {
        /**
         * This is an Android system property name, not a stored preference key. The persist.
         * prefix is the platform convention for properties that are kept across reboots.
         */
        String noPasswordControl = "persist.sys.no_password.control";
    }

    /**
     * 手电筒首次使用提示
     */
    interface FlashlightTipKeys {
        /**
         * The key is plain text. Renaming it loses access to any value already saved under the old
         * string on a device.
         */
        String flashlightTipShown = "sp_first_use_flashlight_tip";
    }

    /**
     * SIM卡相关
     */
    interface SimKeys {
        /**
         * All four SIM keys in this group share the sp_sim_ prefix.
         */
        String simImMobileId = "sp_sim_im_mobileId";
        String simImNumber = "sp_sim_im_number";
        String simAutoVerify = "sp_sim_auto_verify";
        String simLockState = "sp_sim_lock_state";
    }

    /**
     * 查找手表功能，当前音量
     */
    interface FindWatchKeys {
        String findWatchCurrentVolume = "sp_find_watch_current_volume";
    }

    /**
     * 系统类型值
     */
    interface OsTypeKeys {
        /**
         * The stored key is the bare word ostype, without the sp_ prefix that most keys in this
         * type carry.
         */
        String osType = "ostype";
    }

    /**
     * 闹钟模块
     */
    interface AlarmActivityNames {
        /**
         * The activity names are held as plain text rather than as Class references. If an
         * activity moves or is renamed in its own module, nothing fails to compile here, so the
         * string must be updated by hand.
         */
        String alarmListActivity = "com.brirevan.alarmclock.module.alarmlist.AlarmListActivity";
        String weather4GActivity = "com.brirevan.weather.module.weather.view.activity.Weather4GActivity";
        /**
         * This is an action string, not an activity name, even though it sits with the two class
         * names.
         */
        String sleepModeSyncAction = "com.brirevan.action.sleep_mode_module_sync";
    }

    /**
     * 应用权限Action
     */
    interface PermissionForbidKeys {
        /**
         * These action strings are matched as exact, case-sensitive text wherever they are
         * compared.
         */
        String confirmAppPermissionAction = "com.brirevan.action.confirm_app_permission_action";
        String bleAddFriendGradeStatusAction = "com.brirevan.action_ble_add_friend_or_grade_status";
        String uninstallPresetIconAction = "com.brirevan.setting.UNINSTALL_PRESET_ICON_ACTION";
        String forbidMultiIconAppAction = "com.brirevan.setting.action.FORBID_MULTI_ICON_APP";
        String receiveWeichatMessageAction = "com.brirevan.action.RECEIVE_WEICHAT_MESSAGE_ACTION";

        /**
         * Both extra names resolve to the same text, packageName, so a value put under one of them
         * is read back under the other.
         */
        String packageNameExtra = "packageName";
        String installPackageNameExtra = "packageName";
        String isInstall = "isInstall";

        // 记录从若干版本向CTA版本升级
        String fromDownVersionToCtaVersion = "sp_from_down_version_to_cta_version";

        String notNeedCta = "NOT_NEED_CTA";

        /**
         * 禁用功能的系统属性
         */
        String forbidVideo = "persist.sys.forbid.video";
        /**
         * The seven forbid properties follow the pattern persist.sys.forbid.<feature>. The two
         * permission properties below use persist.sys. without the forbid segment.
         */
        String forbidAlbum = "persist.sys.forbid.album";
        String forbidDial = "persist.sys.forbid.dial";
        String forbidBind = "persist.sys.forbid.bind";
        String forbidSpace = "persist.sys.forbid.space";
        String forbidPersonalCenter = "persist.sys.forbid.personal.center";
        String forbidPhoto = "persist.sys.forbid.photo";
        String messagePermission = "persist.sys.message.permission";
        String launcherPermission = "persist.sys.launcher.permission";
    }

    interface ConstantOne {
        /**
         * ConstantOne and UnitValue each hold 1 as separate constants, so changing one leaves the
         * other at 1.
         */
        int value = 1;
    }

    interface UnitValue {
        int value = 1;
    }

    /**
     * APN信息相关
     */
    interface ApnKeys {
        /**
         * The sp_have_*_apn keys (insert and update here, delete below) are stored flags, distinct
         * from the APN column names and values in the same group.
         */
        String haveInsertApn = "sp_have_insert_apn";
        String haveUpdateApn = "sp_have_update_apn";
        /**
         * This is a comma-separated list in the format Android APN records use for their type
         * column, naming default and supl.
         */
        String apnTypes = "default,supl";
        String cmiotName = "CMIOT";
        String mncCode07 = "07";
        String mccCode460 = "460";
        String cmiotNameAlt = "CMIOT";
        /**
         * This equals mccCode460 + mncCode07 ("460" + "07" = "46007"), the concatenated form held
         * in an APN's numeric column. Changing either part does not update this literal.
         */
        String cmiotNumeric46007 = "46007";
        /**
         * mnc, mcc, numeric and _id are Android APN table column names; _id is the platform's row
         * id column.
         */
        String mncKey = "mnc";
        String mccKey = "mcc";
        String numericKey = "numeric";
        String idColumn = "_id";
        String haveDeleteApn = "sp_have_delete_apn";
        String rsaAuthState = "sp_rsa_auth_state";
    }

    /**
     * 其他配置
     */
    interface MiscKeys {
        interface ToggleValues {
            /**
             * These are numeric on/off values, 0 for toggleOff and 1 for toggleOn.
             */
            int toggleOff = 0;
            int toggleOn = 1;
        }

        interface CameraIconKeys {
            /**
             * This key is nested two levels deep, so callers write
             * MiscKeys.CameraIconKeys.adjustCameraIconPosition.
             */
            String adjustCameraIconPosition = "sp_adjust_camera_icon_position";
        }
    }

    /**
     * 拍照控制
     */
    interface FlipCameraKeys {
        /**
         * The dotted class-style name is plain text, so renaming its target is not caught at
         * compile time.
         */
        String flipSnapShotTargetActivity = "com.brirevan.camera.app.FlipSnapShot.TargetActivity";
    }

    /**
     * 授权控制
     */
    interface AuthoriseKeys {
        /**
         * android.uid.system is the Android shared user id name that system apps declare.
         */
        String systemUidPackage = "android.uid.system";
        String watchAuthoriseSwitch = "watchAuthoriseSwitch";
    }

    /**
     * 删除路径的日期
     */
    interface DeletePathKeys {
        String deletePathDate = "delete_path_date";
    }

    /**
     * 闹钟开关
     */
    interface AlarmSwitchKeys {
        String alarmSwitchAction = "com.brirevan.i3launcher.alarm.switch";
    }

    interface IndexValues {
        /**
         * Each name maps to its own number, index0 = 0 through index14 = 14, fifteen values in
         * all.
         */
        int index0 = 0;
        int index1 = 1;
        int index2 = 2;
        int index3 = 3;
        int index4 = 4;
        int index5 = 5;
        int index6 = 6;
        int index7 = 7;
        int index8 = 8;
        int index9 = 9;
        int index10 = 10;
        int index11 = 11;
        int index12 = 12;
        int index13 = 13;
        int index14 = 14;
    }

    /**
     * 系统属性
     */
    interface SystemDebugKeys {
        /**
         * These are system property names. On Android, properties without the persist. prefix,
         * such as sys.tpdebug, are not kept across reboots, while persist.sys.pktfilter is.
         */
        String sysTpDebug = "sys.tpdebug";
        String pktFilter = "persist.sys.pktfilter";
        String currentLanguage = "current.sys.language";
    }

    /**
     * SoftVersion
     */
    interface SoftVersionKeys {
        String softVersion = "com.brirevan.soft.version";
    }

    /**
     * fragment类型
     */
    interface FragmentKeys {
        String fragmentType = "fragment_type";
    }

    /**
     * PreHundred保存的状态
     */
    interface PreHundredKeys {
        String preHundredStatus = "pre_hundred_status";
    }

    /**
     * SIM卡的状态
     */
    interface CardKeys {
        /**
         * Card presence status and the time the card was lost are kept as two separate stored
         * values.
         */
        String hasCardStatus = "has_card_status";
        String lossCardTime = "loss_card_time";
    }

    /**
     * 铃声、音量保存的key
     */
    interface RingVolumeKeys {
        String currentRingMode = "sp_current_ring_mode";
        String currentVolumePercent = "sp_current_volume_percent";
        String currentBrightness = "sp_current_brightness";
        String currentLightTime = "sp_current_light_time";
        String mediaVolumePercent = "sp_media_volume_percent";
        String alarmVolumePercent = "sp_alarm_volume_percent";
        /**
         * The stored text keeps a capital V in Vibrate, and keys are matched case-sensitively.
         */
        String zeroRingAndVibrate = "sp_zero_ring_and_Vibrate";
    }

    /**
     * 通话
     */
    interface CallKeys {
        /**
         * Blank lines group each action with the names that follow it. For example, extraFriendId
         * follows prepareCallAction, and the IS_NORMAL_CALL extra follows endModemAction.
         */
        String prepareCallAction = "com.brirevan.prepare.call";
        String extraFriendId = "extra_friend_id";

        String endModemAction = "com.brirevan.call.modem.ACTION_END_MODEM";
        /**
         * This extra name is namespaced under the same call.modem prefix as endModemAction.
         */
        String modemIsNormalCallExtra = "com.brirevan.call.modem.extra.IS_NORMAL_CALL";

        String callLogTimeoutAction = "com.brirevan.call.log.timeout";
        String dialEndCallBroadcast = "com.brirevan.broadcast.dial.END_CALL";

        String callLogRetryAction = "com.brirevan.i3launcher.ACTION.CallLog.Retry";
        String callLogOtherCallError = "com.brirevan.i3launcher.callLog.other.call.error";
    }

    /**
     * 支付宝密码和验证码错误次数
     */
    interface AlipayKeys {
        /**
         * Password and captcha each have three parallel keys: a total error count, a today error
         * count and a last error time.
         */
        String alipayPassword = "sp_alipay_password";
        String alipayPasswordTotalErrorCount = "sp_alipay_password_total_error_count";
        String alipayPasswordTodayErrorCount = "sp_alipay_password_today_error_count";
        String alipayPasswordLastErrorTime = "sp_alipay_password_last_error_time";
        String alipayCaptchaTotalErrorCount = "sp_alipay_captcha_total_error_count";
        String alipayCaptchaTodayErrorCount = "sp_alipay_captcha_today_error_count";
        String alipayCaptchaLastErrorTime = "sp_alipay_captcha_last_error_time";
    }

    /**
     * activity clazz
     */
    interface ActivityClassNames {
        String momentActivity = "com.brirevan.moment.module.main.MomentActivity";
        String motionActivity = "com.brirevan.motion.module.main.MotionActivity";
        String albumActivity = "com.brirevan.camera.app.module.album.view.AlbumActivity";
        String weiChatActivity = "com.brirevan.weichat.module.WeiChatActivity";
        String gradeActivity = "com.brirevan.grade.module.grade.view.GradeActivity";
        String addFriendMainActivity = "com.brirevan.bleaddfriend.ui.AddFriendMainActivity";
        String cameraRecordVideoActivity = "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity";
        String takePhotoMainActivity = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
        String cameraActivity = "com.brirevan.camera.app.module.integrate.main.view.CameraActivity";
        String takePhotoMaskActivity = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMaskActivity";
        /**
         * homeStaticActivity, bindingMainActivity, dialActivity, spaceManageActivity and
         * personalMainActivity have the same text as the five entries of settingEntries. Each is
         * its own literal, though, so editing one does not change the other.
         */
        String homeStaticActivity = "com.brirevan.setting.module.home.view.HomeStaticActivity";
        String bindingMainActivity = "com.brirevan.setting.module.binding.MainActivity";
        String dialActivity = "com.brirevan.setting.module.dial.activity.DialActivity";
        String spaceManageActivity = "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity";
        String personalMainActivity = "com.brirevan.business.personalcenter.module.home.PersonalMainActivity";
        String myDialActivity = "com.brirevan.clockwidget.view.MyDialActivity";
        String mainSplashActivity = "com.brirevan.migration.MainSplashActivity";
        String homeActivity = "com.brirevan.i3launcher.module.home.view.activity.HomeActivity";
        String watchAppStoreMainActivity = "com.brirevan.watchappstore.module.view.MainActivity";
        String cameraActivityAlt = "com.brirevan.camera.app.module.integrate.main.view.CameraActivity";

    }

    /**
     * App Packages
     */
    interface PackageNames {
        /**
         * Package names are case-sensitive and must equal the installed package name exactly;
         * intelligentIdentify and photoLiteracy keep their capitals.
         */
        String intelligentIdentifyPackage = "com.brirevan.intelligentIdentify";
        String intelligentTranslatePackage = "com.brirevan.intelligenttranslate";
        String photoLearnPackage = "com.brirevan.photolearn";
        String weatherPackage = "com.brirevan.weather";
        String messagePackage = "com.brirevan.message";
        String stopClockPackage = "com.brirevan.stopclock";
        String equityCardPackage = "com.brirevan.equitycard";
        String alarmClockPackage = "com.brirevan.alarmclock";
        String vlogPackage = "com.brirevan.vlog";
        String naviPackage = "com.brirevan.navi.ordinary";
        String sunDurationPackage = "com.brirevan.sunduration";
        String kuwoPlayerPackage = "cn.kuwo.wearplayer";
        String aligeniePackage = "com.alibaba.aligenie.wear.assistant";
        String workPlanPackage = "com.brirevan.workplan";
        String funPhotoPackage = "com.brirevan.funphoto";
        String dingdangPackage = "com.tencent.dingdang.watch";
        String youdaoLeduPackage = "com.youdao.leduwatch";
        String youdaoKiddictPackage = "com.youdao.kiddict";
        String mojiPackage = "com.moji.wear";
        String themePackage = "com.brirevan.theme";
        String photoLiteracyPackage = "com.brirevan.photoLiteracy";
        String ximalayaPackage = "com.ximalayaos.wearkid";
        String fancyArPackage = "com.fancyar.watchstars";
        String kuwoBookPackage = "cn.kuwo.wearkwbook";
        String himalayaPackage = "com.himalaya.wearkid";
        String xiaodupiPackage = "com.team108.xiaodupi";
        String systemUpdatePackage = "com.brirevan.systemupdate_i11";
        String personalCenterPackage = "com.brirevan.personalcenter";
        String businessPackage = "com.brirevan.business";
        String timeManagerPackage = "com.brirevan.timemanager";
        String autoTestPackage = "com.brirevan.autotestforwatch";
        String baicizhanPackage = "com.baicizhan.watch";
        String sisensingPackage = "com.sisensing.wear";
        String soundRecorderPackage = "com.brirevan.soundrecorder";
        String calendarPackage = "com.brirevan.calendar";
        String wxPayPackage = "com.tencent.wxpay.watch";
        String happyWordPackage = "com.brirevan.happyword";
        String kpetPackage = "com.kimoo.kpet";
        String arithmeticMasterPackage = "com.brirevan.arithmeticmaster";
        String miguMusicPackage = "com.migu.music";
        String tencentTranslatePackage = "com.brirevan.tx.translate";
        String jimmyEnglishPackage = "com.palmzen.watch.overseas.jimmyenglish";
        String stopClockAltPackage = "com.brirevan.stopclock";
        String cardPackPackage = "com.brirevan.cardpack";
        String practicalToolsPackage = "com.sprd.practicaltools";
        String selfTimerPackage = "com.brirevan.selftimer";
        /**
         * The same text prefixes firstRestartAction, alarmSwitchAction and the CallLog retry and
         * error actions in this type.
         */
        String launcherPackage = "com.brirevan.i3launcher";
        /**
         * This is the Android platform package installer's package name, not one of this program's
         * apps.
         */
        String packageInstallerPackage = "com.android.packageinstaller";
        String baiduPanPackage = "com.baidu.xtc.pan";
        String timeMemoryPackage = "com.brirevan.timememory";
        String personalCenterAltPackage = "com.brirevan.personalcenter";
        String perfToolPackage = "com.brirevan.perftool";
        String sportPackage = "com.brirevan.sport";
        String healthCheckPackage = "com.brirevan.healthcheck";
        String videoChatPackage = "com.brirevan.videochat";
        String securityPermissionPackage = "com.spreadst.security.permission";
        String xwsPackage = "com.brirevan.xws";
        String dataCenterPackage = "com.brirevan.datacenter";
        String deviceManagerPackage = "com.brirevan.devicemanager";
        String equityCardAltPackage = "com.brirevan.equitycard";
        String aiPaintingPackage = "com.brirevan.aipainting";
        String freeMatchPackage = "com.brirevan.freematch";
        String baiduDuerdictPackage = "com.baidu.duerdict";
        String baiduVoiceSearchPackage = "com.baidu.voicesearch";
        String alipayPackage = "com.eg.android.AlipayGphone";
        String cloudMusicPackage = "com.netease.xtc.cloudmusic";
        String qqMusicPackage = "com.tencent.qqmusicwatch";
        String youdaoKiddictAltPackage = "com.youdao.kiddict";
        String youdaoLeduAltPackage = "com.youdao.leduwatch";
        String youdaoTranslatorPackage = "com.youdao.translator";
        String youdaoDictPackage = "com.youdao.dict.dictokii";
        String shakeAndShakePackage = "com.brirevan.shakeandshake";
        String dialStorePackage = "com.brirevan.dialstore";
        String sportPkPackage = "com.brirevan.sportpk";
        String virtualSelfPackage = "com.brirevan.virtualself";
        String underCoverPackage = "com.brirevan.undercover";
        String selfTimerAltPackage = "com.brirevan.selftimer";
        String appUpdatePackage = "com.brirevan.appupdate";
        String personalityDressPackage = "com.brirevan.personalitydress";
        String weichatPackage = "com.brirevan.weichat";
        String momentPackage = "com.brirevan.moment";
        String motionPackage = "com.brirevan.motion";
        String gradePackage = "com.brirevan.grade";
        String cameraAppPackage = "com.brirevan.camera.app";
        String bleAddFriendPackage = "com.brirevan.bleaddfriend";
        String settingPackage = "com.brirevan.setting";
        String migrationPackage = "com.brirevan.migration";
    }

    /**
     * Weichat特征
     */
    interface WeichatFeatureKeys {
        /**
         * These feature identifiers are dotted strings compared as exact text, and several do not
         * start with the weichat segment.
         */
        String groupFeature = "com.brirevan.weichat.group";
        String classGroupFeature = "com.brirevan.weichat.class.group";
        String navigationFeature = "com.brirevan.weichat.navigation";
        String clockFeature = "com.brirevan.clock";
        String storyFeature = "com.brirevan.stroy";
        String contactFeature = "com.brirevan.contact";
        String videoFeature = "com.brirevan.weichat.video";
        String cameraFeature = "com.brirevan.camera";
        String appUpdateFeature = "com.brirevan.appupdate";
        String otaAuthorize = "com.brirevan.ota.athorize";
        String groupAddFriendFeature = "com.brirevan.weichat.group.add.friend";
        String groupRedEnvelope = "com.brirevan.weichat.group_red_envelope";
        String enterGroupInvite = "com.brirevan.weichat.enter_group_invite";
    }

    /**
     * 锁屏密码
     */
    interface ScreenPasswordKeys {
        String screenPassword = "screnn_password";
        /**
         * This is a dotted settings-style name, unlike the underscore key just above it.
         */
        String lockScreenPasswordSalt = "lockscreen.password_salt";
    }

    /**
     * 单日流量
     */
    interface TrafficKeys {
        String oneDayTrafficBytes = "one_day_traffic_bytes";
    }

    /**
     * 微聊首次使用的标识
     */
    interface WeichatFirstUseKeys {
        String firstUseMakeFriend = "sp_weichat_first_use_make_friend";
        String firstUseGroup = "sp_weichat_first_use_group";
        String firstUseClassGroup = "sp_weichat_first_use_class_group";
        String deleteFriendSwitch = "sp_weichat_delete_friend_switch";
    }

    /**
     * 天气预警保存的颜色标志
     */
    interface WeatherAlarmKeys {
        String weatherAlarmShow = "sp_weather_alarm_show";
        String weatherAlarmColorType = "sp_weather_alarm_color_type";
    }

    /**
     * clockWeather
     */
    interface ClockWeatherKeys {
        String clockWeather = "ap_clock_weather";
    }

    /**
     * 权限开关的key
     */
    interface PermissionSwitchKeys {
        /**
         * This group mixes two persist. properties, one debug. property and one stored key. Only
         * the persist. ones are kept across reboots by Android.
         */
        String permitUse = "persist.sys.permit.use";
        String supportAppLongClick = "debug.support.app.long.click";
        String hadAllowedPermission = "sp_had_allowed_permission";
        String taskMonitor = "persist.task.monitor";
    }

    /**
     * 时钟widget 版本保存使用
     */
    interface ClockViewVersionKeys {
        String clockViewVersion = "sp_clock_view_version";
    }

    /**
     * 无绑定语音播放日期
     */
    interface LastPlayVoiceKeys {
        String lastPlayNoBindVoice = "sp_last_play_no_bind_voice";
    }

    /**
     * clock change保存的key
     */
    interface ClockChangeKeys {
        /**
         * The last clock class name and the last clock path are stored under separate keys, so
         * each is read on its own.
         */
        String clockChangeLastClassName = "sp_clock_change_last_clock_class_name";
        String clockChangeLastPath = "sp_clock_change_last_clock_path";
        String clockTodayFortune = "sp_clock_today_fortune";
    }

    /**
     * 保存ScreenOffTimeout的值为常规值
     */
    interface ScreenOffKeys {
        String screenOffTimeoutNormal = "sp_screen_off_timeout_normal";
    }

    /**
     * 引导页 keys
     */
    interface GuidePageKeys {
        /**
         * Each guide page has its own stored key, so a new page needs its own entry here.
         */
        String guidePageWelcome = "sp_guide_page_welcome";
        String guidePageSlideRight = "sp_guide_page_slide_right";
        String guidePagePullDown = "sp_guide_page_pull_down";

        String guideContactSort = "sp_guide_contact_sort";
    }

    /**
     * 判断是否第一次用手表的值
     */
    interface FirstUsedKeys {
        /**
         * The key and the int 2 share a group; firstUsedValue2 is a plain value, not a key.
         */
        String firstUsedWatchNumber = "first_used_watch_number";
        int firstUsedValue2 = 2;
    }

    /**
     * 系统异常上报
     */
    interface SystemExceptionKeys {
        String systemExceptionUploadTime = "sp_system_exception_upload_time";
    }

    /**
     * 网络下载器
     */
    interface DownloadKeys {
        String downloadStart = "sp_download_start";
    }

    /**
     * 这里记录的是wifi下拉菜单上，判断手机、蓝牙、wifi、gps状态的key
     */
    interface SystemSwitchKeys {
        String switchMobileData = "sp_system_switch_mobile_data";
        String switchWifi = "sp_system_switch_wifi";
        String switchBluetooth = "sp_system_switch_bluetooth";
        String switchGps = "sp_system_switch_gps";
    }

    /**
     * 应用位置
     */
    interface AppPositionKeys {
        String appPositionHasCustom = "sp_app_position_has_custom";
        String appPositionCurrent = "sp_app_position_current";
    }

    interface JumpCodes {
        /**
         * One key name and twenty int codes share this group. code1 to code19 equal their
         * suffixes, and code30756 stands apart from that run.
         */
        String jump = "jump";
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
        int code5 = 5;
        int code6 = 6;
        int code7 = 7;
        int code8 = 8;
        int code9 = 9;
        int code10 = 10;
        int code11 = 11;
        int code12 = 12;
        int code13 = 13;
        int code14 = 14;
        int code15 = 15;
        int code16 = 16;
        int code17 = 17;
        int code18 = 18;
        int code19 = 19;
        int code30756 = 30756;
    }

    interface ZeroCode {
        int zero = 0;
    }

    interface ThreeCodes {
        /**
         * These repeat the values 1, 2 and 3 from JumpCodes as separate constants.
         */
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
    }

    interface PushNewsKeys {
        /**
         * The four dotted names cover the type, content, time and button text of a pushed news
         * item.
         */
        String pushNewsType = "push.data.official.news.type";
        String pushNewsContent = "push.data.official.news.content";
        String pushNewsTime = "push.data.official.news.time";
        String pushNewsButtonText = "push.data.official.news.buttontext";
    }

    interface ResultCodes {
        /**
         * Each name states its own value, for example code20000 = 20000. Renaming a constant does
         * not change its number, and changing the number makes the name misleading.
         */
        int code20000 = 20000;

        int code1100 = 1100;
        int code56 = 56;
        int code16001 = 16001;
        int code30501 = 30501;
        int code30503 = 30503;
        int code24001 = 24001;
        int code30511 = 30511;
        int code30513 = 30513;
        int code24502 = 24502;
        int code24506 = 24506;
        int code30517 = 30517;

        int code11107 = 11107;

        int code402 = 402;
        int code123 = 123;

        int code54 = 54;
        int code237 = 237;
        int code188 = 188;
        int code49 = 49;
        int code35 = 35;
        int code310 = 310;
        int code320 = 320;
        int code321 = 321;
        int code311 = 311;

        int code400 = 400;
        int code403 = 403;
        int code116 = 116;
        int code405 = 405;
        int code420 = 420;

        int code470 = 470;
        int code473 = 473;

        int code465 = 465;
        int code466 = 466;
        int code466Alt = 466;
        int code475 = 475;

        int code106 = 106;

        int code185 = 185;

        int code2000 = 2000;
        int code451 = 451;
    }

    interface BluetoothCodes {
        int code460 = 460;
        int code500 = 500;

        /**
         * This property name, which follows the persist.sys. naming of Android system properties,
         * sits among int codes.
         */
        String btFollowLocal = "persist.sys.bt.follolocal";

        int code520 = 520;
    }

    /**
     * 锁屏密码开关
     */
    interface ScreenPasswordSwitchKeys {
        String screenPasswordKey = "sp_screen_password";
    }

    /**
     * 是否设置过权限
     */
    interface PermissionSetKeys {
        /**
         * The group holds one key-style name with the sp_ prefix and two plain values without it.
         */
        String spHadSetPermission = "sp_had_set_permission";
        String hadSetPermission = "had_set_permission";
        String noHadSetPermission = "no_had_set_permission";
    }

    /**
     * Monitor配置
     */
    interface MonitorConfigKeys {
        /**
         * The Monitor_ names use capitals and underscores. Their exact case matters because string
         * keys are compared case-sensitively.
         */
        String monitorSwitch = "Monitor_Switch";

        String monitorDuration = "Monitor_Duration";

        String monitorReset = "Monitor_Reset";

        String monitorDeadLineTime = "Monitor_DeadLine_Time";

        String monitorDropCount = "Monitor_DropCount";

        /**
         * monitorConfig and monitorTraceConfig are each followed by a JSON literal on the same
         * topic.
         */
        String monitorConfig = "monitor_config";

        /**
         * This is one JSON object whose only member, http, holds ten numeric fields. The inner
         * quotes are escaped with backslashes, and any edit must keep the text valid JSON or a
         * JSON parser will reject it.
         */
        String monitorHttpConfigJson = "{\"http\": {\"httpSmallUnitTime\": 60000,\"httpSmallLimit\": 5,\"httpBigUnitTime\": 600000,\"httpBigLimit\": 20,\"httpBackgroundUnitTime\": 1800001,\"httpBackgroundLimit\": 5,\"enable\": 1,\"httpLowDelayLimit\": 501,\"httpMediumDelayLimit\": 1001,\"httpHighDelayLimit\": 2001}}";

        String monitorTraceConfig = "monitor_trace_config";

        /**
         * The value is built from three literals joined with +, which Java still treats as one
         * compile-time constant. deadLineTime, reset and dropCount appear both at the top level
         * and again inside trace, so editing one copy leaves the other unchanged.
         */
        String monitorTraceConfigJson = "{\"deadLineTime\":5, "
                + "\"reset\":1, \"dropCount\":60,\"trace\":{\"enable\": 1,\"deadLineTime\":5, "
                + "\"reset\":1,\"intervalInMs\":52,\"dropCount\":60,\"writeBufferSize\":1}}";
    }

    /**
     * 系统指令log操作代码
     */
    String SYSTEM_LOG_RECORD_FILE = "sysLog_recordFile";
    /**
     * The directory key is separate from SYSTEM_LOG_RECORD_FILE just above, so file and directory
     * are stored as two values.
     */
    String SYSTEM_LOG_RECORD_DIR = "sysLog_recordDir";

    /**
     * 启动app的Action与Extra
     */
    interface AppLaunchExtras {
        /**
         * This action string is grouped with three extra names: appId, packageName and
         * targetActivity.
         */
        String startAppAction = "com.brirevan.setting.start.app";
        String appId = "appId";
        /**
         * Same text, packageName, as the two extra names in PermissionForbidKeys.
         */
        String packageNameExtra = "packageName";
        /**
         * The targetActivity extra takes a class name as text. The settingEntries set that follows
         * is built by SetUtil.setOf from five such class names and, unlike every other member
         * here, is not a compile-time constant.
         */
        String targetActivity = "targetActivity";
    }

    /**
     * 可以使用setting跳转进入的activity
     */
    Set<String> settingEntries = SetUtil.setOf(new String[]{"com.brirevan.setting.module.binding.MainActivity",
            "com.brirevan.setting.module.dial.activity.DialActivity",
            "com.brirevan.setting.module.home.view.HomeStaticActivity",
            "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity",
            "com.brirevan.business.personalcenter.module.home.PersonalMainActivity"});
}

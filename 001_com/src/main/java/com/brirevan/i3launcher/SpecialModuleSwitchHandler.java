/*
 * Maps module-switch ids to handlers that push each switch's state to the device. Handlers write
 * system properties, shared preferences or a properties file, send broadcasts, change a package's
 * enabled state, post a notification, or call other managers. init registers every handler with
 * the ModuleSwitchObserver singleton, and the handlers run only when that observer dispatches a
 * DbModuleSwitch for their id. The screenshot handlers save their previous state in preferences so
 * they can detect an on-to-off change and announce it. The context and the low-memory flag are
 * fixed at construction.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.crash.config.CrashConfig;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.http.bigdata.server.BigdataServerManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.pm.PackageManagerEx;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

/**
 * 模块开关特殊处理类，用于处理部分模块开关特殊处理逻辑
 */
public class SpecialModuleSwitchHandler {
    private static final String TAG = "SpecialModuleSwitchDeal";

    private Context context;
    private boolean isLowMemoryDevice;

    // 截屏相关
    public static final String PROPERTY_SCREENCUT_STATE = "persist.sys.xtcscreencut";
    /**
     * Preference key holding the last screenshot switch state. dealScreenshot compares the new
     * state against it to detect an on-to-off change.
     */
    public static final String SHAREDMANAGER_DEALSCREEN_STATE = "dealScreenshot";

    /**
     * Channel id used by showScreenshotNotification on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "dealnotificationShow";

    /**
     * Child path under the common root folder where saveProperty reads and writes its properties
     * file.
     */
    private static final String PATH_PROPERTIES = "/ncms.properties";

    /**
     * Keeps the context exactly as given, not its application context. Handlers use it for
     * preferences, broadcasts, the package manager, string resources and notifications.
     */
    public SpecialModuleSwitchHandler(Context context, boolean isLowMemoryDevice) {
        this.context = context;
        this.isLowMemoryDevice = isLowMemoryDevice;
    }

    /**
     * Registers one lambda per switch id. Each lambda gets the DbModuleSwitch delivered for that
     * id and either forwards it to a handler method or writes a system property inline.
     */
    public void init() {
        ModuleSwitchObserver dispatcher = ModuleSwitchObserver.getInstance();
        // 循环图片模块开关
        dispatcher.register(53, dbModuleSwitch -> {
            dealLoopPicture(dbModuleSwitch);
        });
        dispatcher.register(2752, dbModuleSwitch -> {
            dealReportSwitch(dbModuleSwitch);
        });
        // These inline handlers write isClosed, not isOpen, so the property is true when the
        // switch is closed.
        dispatcher.register(65,
                dbModuleSwitch -> SystemProperties.setBoolean("persist.sys.sport.pk.tct", ModuleSwitchUtils.isClosed(dbModuleSwitch)));
        dispatcher.register(69,
                dbModuleSwitch -> SystemProperties.setBoolean("persist.sys.weichat.more.emoji", ModuleSwitchUtils.isClosed(dbModuleSwitch)));
        // cpu监控总开关
        dispatcher.register(77,
                dbModuleSwitch -> dealCpuMonitor(dbModuleSwitch));
        // This handler writes to the properties file through saveProperty instead of a system
        // property, storing the text "true" or "false".
        dispatcher.register(76, dbModuleSwitch -> {
            saveProperty("showNotification",
                    Boolean.toString(ModuleSwitchUtils.isOpen(dbModuleSwitch)));
        });
        // 多网络模式开关
        dispatcher.register(81, dbModuleSwitch -> {
            dealMultiNetworkMode(dbModuleSwitch);
        });
        // IPC日志开关
        dispatcher.register(91, dbModuleSwitch -> {
            dealIpcLog(dbModuleSwitch);
        });
        // 睡眠模式开关同步
        dispatcher.register(2757, dbModuleSwitch -> {
            dealSleepMode(dbModuleSwitch);
        });
        // 拍照高清大图模式开关
        dispatcher.register(101, dbModuleSwitch -> {
            dealTakePhotoMode(dbModuleSwitch);
        });
        // Stores the negation of isOpen, so the property is true whenever the switch is not open.
        dispatcher.register(109, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.wsmapp.switch", !ModuleSwitchUtils.isOpen(dbModuleSwitch));
        });
        dispatcher.register(110, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.wsmdel.switch", ModuleSwitchUtils.isClosed(dbModuleSwitch));
        });
        // 个性装扮开关
        dispatcher.register(215, dbModuleSwitch -> {
            dealPersonalityDress(dbModuleSwitch);
        });
        // 微聊群红包开关
        dispatcher.register(118, dbModuleSwitch -> {
            dealGroupRedEnvelope(dbModuleSwitch);
        });
        // 朋友圈评论删除开关
        dispatcher.register(121, dbModuleSwitch -> {
            dealMomentCommentDelete(dbModuleSwitch);
        });
        // 朋友圈评论开关
        dispatcher.register(120, dbModuleSwitch -> {
            dealMomentComment(dbModuleSwitch);
        });
        // 系统更新
        dispatcher.register(217, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.systemupdate", ModuleSwitchUtils.isOpen(dbModuleSwitch));
        });
        // 意见反馈
        dispatcher.register(237, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.feedback.switch", ModuleSwitchUtils.isOpen(dbModuleSwitch));
        });
        dispatcher.register(2125, dbModuleSwitch -> {
            dealClientSwitch(dbModuleSwitch);
        });
        // 朋友圈删除开关
        dispatcher.register(113, dbModuleSwitch -> {
            dealMomentDelete(dbModuleSwitch);
        });
        // 微聊删除好友开关
        dispatcher.register(116, dbModuleSwitch -> {
            dealDeleteFriend(dbModuleSwitch);
        });
        // 铃声开关
        dispatcher.register(236, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.ring.switch",
                    ModuleSwitchUtils.isOpen(dbModuleSwitch));
        });
        // WiFi禁用IPv6开关
        dispatcher.register(2142, dbModuleSwitch -> {
            dealWifiDisableIpv6(dbModuleSwitch);
        });
        // WiFi恢复监控开关
        dispatcher.register(2191, dbModuleSwitch -> {
            dealWifiResumeMonitor(dbModuleSwitch);
        });
        // 家长授权孩子管理权限全网开关
        dispatcher.register(2456, dbModuleSwitch -> {
            dealParentAuthority(dbModuleSwitch);
        });
        // 迁移应用启用开关
        dispatcher.register(2498, dbModuleSwitch -> {
            dealMigration(dbModuleSwitch);
        });
        // Only updates an in-memory static flag; nothing is persisted here.
        dispatcher.register(2581, dbModuleSwitch -> ModuleSwitchFlag.enabled = ModuleSwitchUtils.isOpen(dbModuleSwitch));
        // gps开关
        dispatcher.register(2804, dbModuleSwitch -> {
            dealGpsSwitch(dbModuleSwitch);
        });
        dispatcher.register(67, dbModuleSwitch -> {
            SystemProperties.setBoolean("persist.sys.gps_collect_wifi", ModuleSwitchUtils.isOpen(dbModuleSwitch));
        });
        // 截屏开关
        dispatcher.register(2502, dbModuleSwitch -> {
            dealScreenshot(dbModuleSwitch);
        });
        // 朋友圈截屏开关
        dispatcher.register(2501, dbModuleSwitch -> {
            dealGoodFriendScreenshot(dbModuleSwitch);
        });
        // 微聊截屏开关
        dispatcher.register(2500, dbModuleSwitch -> {
            dealWechatScreenshot(dbModuleSwitch);
        });
        // Launcher崩溃开关
        dispatcher.register(3062, dbModuleSwitch -> {
            dealLauncherCrashSwitch(dbModuleSwitch);
        });
        // 大数据开关配置
        dispatcher.register(3501, dbModuleSwitch -> {
            dealBigdataSwitch(dbModuleSwitch);
        });
    }

    /**
     * 多网络模式状态
     */
    private void dealMultiNetworkMode(DbModuleSwitch dbModuleSwitch) {
        // Written as the integer 1 or 0 through setBooleanAsInt, not through setBoolean.
        setBooleanAsInt("persist.sys.muti.networkmode", ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * IPC日志开关
     */
    private void dealIpcLog(DbModuleSwitch dbModuleSwitch) {
        setBooleanAsInt("log.tag.ipclog", ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 个性装扮开关，同步值到SharedPreferences
     */
    private void dealPersonalityDress(DbModuleSwitch dbModuleSwitch) {
        // Stores the open state under a fixed preference key. The group red envelope, moment and
        // delete-friend handlers below follow the same pattern, each with its own key.
        SharedManager.getInstance(context).saveBoolean("com.brirevan.personalitydress",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 微聊群红包开关
     */
    private void dealGroupRedEnvelope(DbModuleSwitch dbModuleSwitch) {
        SharedManager.getInstance(context).saveBoolean("com.brirevan.weichat.group_red_envelope",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 朋友圈评论删除开关
     */
    private void dealMomentCommentDelete(DbModuleSwitch dbModuleSwitch) {
        SharedManager.getInstance(context).saveBoolean("moment_comment_delete_switch",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 朋友圈评论开关
     */
    private void dealMomentComment(DbModuleSwitch dbModuleSwitch) {
        SharedManager.getInstance(context).saveBoolean("moment_comment_switch",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    private void dealClientSwitch(DbModuleSwitch dbModuleSwitch) {
        // Enables or disables through the ClientUtils instance obtained for this context.
        ClientUtils.getInstance(context).setEnabled(ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 朋友圈删除开关
     */
    private void dealMomentDelete(DbModuleSwitch dbModuleSwitch) {
        SharedManager.getInstance(context).saveBoolean("moment_delete_switch",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * 微聊删除好友开关
     */
    private void dealDeleteFriend(DbModuleSwitch dbModuleSwitch) {
        SharedManager.getInstance(context).saveBoolean("sp_weichat_delete_friend_switch",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * WiFi禁用IPv6开关
     */
    private void dealWifiDisableIpv6(DbModuleSwitch dbModuleSwitch) {
        setBooleanAsInt("persist.sys.wifidisableipv6",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * WiFi恢复监控开关
     */
    private void dealWifiResumeMonitor(DbModuleSwitch dbModuleSwitch) {
        // Stored as the string "1" or "0" through setBooleanAsString. The neighbouring IPv6 switch
        // writes the same values through setInt.
        setBooleanAsString("persist.sys.wifiresumemonitor",
                ModuleSwitchUtils.isOpen(dbModuleSwitch));
    }

    /**
     * gps开关，关闭时启用gps
     */
    private void dealGpsSwitch(DbModuleSwitch dbModuleSwitch) {
        // Works one way only. A switch that is not open turns GPS on, an open switch leaves GPS
        // untouched, and nothing here turns GPS off.
        if (!ModuleSwitchUtils.isOpen(dbModuleSwitch)) {
            LocationUtils.setGpsEnabled(context, true);
        }
    }

    /**
     * 大数据开关配置刷新
     */
    private void dealBigdataSwitch(DbModuleSwitch dbModuleSwitch) {
        // Reads the raw display value instead of calling isOpen, then passes it to
        // BigdataServerManager together with the unchanged extra string.
        boolean display = ModuleSwitchUtils.isDisplayOpen(dbModuleSwitch.getDisplay());
        String extra = dbModuleSwitch.getExtra();
        Logger.debug(TAG, "visible = [" + display + "]");
        Logger.debug(TAG, "extra = [" + extra + "]");
        BigdataServerManager.getInstance().refreshSwitchConfig(display, extra);
    }

    /**
     * 睡眠模式开关，发送广播同步
     */
    private void dealSleepMode(DbModuleSwitch dbModuleSwitch) {
        // The broadcast carries only an action and no switch state; the dbModuleSwitch argument is
        // not read.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.action.sleep_mode_module_sync");
        context.sendBroadcast(intent);
    }

    /**
     * 迁移应用启用开关
     */
    private void dealMigration(DbModuleSwitch dbModuleSwitch) {
        PackageManager packageManager = context.getPackageManager();
        int state;
        // DEFAULT returns the package to its manifest-declared state rather than forcing it
        // enabled. DONT_KILL_APP keeps the package's process running when the setting changes.
        if (ModuleSwitchUtils.isOpen(dbModuleSwitch)) {
            state = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } else {
            state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        Logger.info(TAG, "change com.brirevan.migration state: " + state);
        packageManager.setApplicationEnabledSetting("com.brirevan.migration", state, PackageManager.DONT_KILL_APP);
    }

    /**
     * 家长授权孩子管理权限全网开关
     */
    private void dealParentAuthority(DbModuleSwitch dbModuleSwitch) {
        boolean moduleSwitch = ModuleSwitchUtils.isOpen(dbModuleSwitch);
        Logger.debug(TAG, "家长授权孩子管理权限全网开关   = " + moduleSwitch);
        // Closing the switch turns local permission control off at once. Opening it does not touch
        // PackageManagerEx here and instead calls getAppStoreSwitch on AuthorityHttpServeImpl.
        if (!moduleSwitch) {//如果为关，则取消授权
            PackageManagerEx.setLocalPermissionsCtrl(false);
        }else{
            AuthorityHttpServeImpl.getInstance(context).getAppStoreSwitch();
        }
    }

    /**
     * String form of a boolean, "1" or "0"; setBooleanAsInt writes the same values through setInt.
     */
    private void setBooleanAsString(String key, boolean value) {
        SystemProperties.set(key, value ? "1" : "0");
    }

    private void setBooleanAsInt(String key, boolean value) {
        SystemProperties.setInt(key, value ? 1 : 0);
    }

    /**
     * 拍照高清大图模式
     */
    private void dealTakePhotoMode(DbModuleSwitch dbModuleSwitch) {
        boolean moduleSwitch = ModuleSwitchUtils.isOpen(dbModuleSwitch);
        Logger.debug(TAG, "拍照高清大图模式全网开关 Display = " + dbModuleSwitch.getDisplay() + " , open = " + moduleSwitch);
        // Only downgrades the mode. If the switch is not open and the mode is 1, the mode is reset
        // to 0; any other combination leaves the property as it is. Example: a closed switch with
        // mode 1 writes 0, while a closed switch with mode 2 writes nothing.
        int mode = SystemProperties.getInt("persist.sys.takephoto.mode", 0);
        if (!moduleSwitch && mode == 1) {
            SystemProperties.setInt("persist.sys.takephoto.mode", 0);
        }
    }

    /**
     * 设置上报开关
     */
    private void dealReportSwitch(DbModuleSwitch dbModuleSwitch) {
        boolean moduleSwitch;
        // A missing switch or a display of 0 enables uploading, and any other display value
        // disables it.
        if (dbModuleSwitch == null || dbModuleSwitch.getDisplay() == 0) {
            moduleSwitch = true;
        } else {
            moduleSwitch = false;
        }
        ReportController.getInstance().setUploadEnable(moduleSwitch);
    }

    /**
     * 循环图片模块开关
     */
    private void dealLoopPicture(DbModuleSwitch dbModuleSwitch) {
        // The action and the extra key are matched as exact strings, so receivers must use the
        // same spelling.
        Intent intent = new Intent().setAction("com.brirevan.dial.action.looppicture.moudleswitch")
                .putExtra("moudleValue", ModuleSwitchUtils.isOpen(dbModuleSwitch));
        context.sendBroadcast(intent);
    }

    /**
     * cpu监控总开关全网开关
     */
    private void dealCpuMonitor(DbModuleSwitch dbModuleSwitch) {
        // Anything not closed counts as on. The property and the BehaviorUtil monitor are set from
        // the same value so they stay in step.
        boolean isCpuMoniter = !ModuleSwitchUtils.isClosed(dbModuleSwitch);
        SystemProperties.setBoolean("persist.sys.cpu.monitor.status", isCpuMoniter);
        if (isCpuMoniter) {
            BehaviorUtil.startMonitor(context);
        } else {
            BehaviorUtil.stopMonitor();
        }
    }

    /**
     * 保存properties
     */
    public static void saveProperty(String key, String value) {
        // Works as a read-modify-write on the whole file. If the file is missing or unreadable,
        // the error is logged and the properties start empty, so a later write holds only this
        // key.
        Properties properties = new Properties();
        File file = new File(FolderManager.getInstance().getCommonRootPath(), PATH_PROPERTIES);

        try (FileInputStream fis = new FileInputStream(file)) {
            properties.load(fis);
        } catch (IOException e) {
            Logger.error(TAG, "Fail to load file.", e);
        }

        Logger.info(TAG, "properties=" + properties);
        // An absent key reads as null, so the first save of a key always writes. Example: if
        // "true" is stored and the new value is "true", nothing is written.
        if (!Objects.equals(value, properties.getProperty(key))) {
            properties.setProperty(key, value);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // A null comment means store writes only its date header followed by the entries.
                properties.store(fos, null);
            } catch (IOException e) {
                Logger.error(TAG, "Write properties failed", e);
            }
        }
    }

    /**
     * 截屏开关：Display为0时开启，状态写入系统属性并保存到SharedPreferences，
     * 由开变关时显示通知
     */
    private void dealScreenshot(DbModuleSwitch dbModuleSwitch) {
        // A display of 0 maps to 1 (on); a null display or any other value maps to 0 (off).
        int moduleValue = (dbModuleSwitch.getDisplay() != null &&
                dbModuleSwitch.getDisplay() == 0) ? 1 : 0;
        Logger.debug(TAG, "dealScreenshot " + dbModuleSwitch.getDisplay() + " , moduleValue = " + (moduleValue != 0));
        SystemProperties.setInt(PROPERTY_SCREENCUT_STATE, moduleValue);
        // The default equals the current value, so when no state has been saved yet, no
        // notification fires.
        boolean state = SharedManager.getInstance(context).getBoolean(SHAREDMANAGER_DEALSCREEN_STATE, moduleValue != 0);
        // Notifies only on an on-to-off change. Example: saved state true and display 1 give
        // moduleValue 0, so the notification is posted and false is then saved.
        if (state && moduleValue == 0) {
            showScreenshotNotification(context.getString(R.string.offline_screnshot));
        }
        // Saved after the check so the next call compares against this value.
        SharedManager.getInstance(context).saveBoolean(SHAREDMANAGER_DEALSCREEN_STATE, moduleValue != 0);
    }

    /**
     * 微聊截屏开关，由开变关时显示通知
     */
    private void dealWechatScreenshot(DbModuleSwitch dbModuleSwitch) {
        boolean moduleValue = (dbModuleSwitch.getDisplay() != null && dbModuleSwitch.getDisplay() == 0);
        Logger.debug(TAG, "dealwechatScreenshot " + dbModuleSwitch.getDisplay() + " , moduleValue = " + moduleValue);
        // Uses the same on-to-off detection as dealScreenshot, with its own preference key and no
        // system property.
        boolean state = SharedManager.getInstance(context).getBoolean("dealwechat", moduleValue);
        if (state && !moduleValue) {
            showScreenshotNotification(context.getString(R.string.offline_weichat));
        }
        SharedManager.getInstance(context).saveBoolean("dealwechat", moduleValue);
    }

    /**
     * 朋友圈截屏开关，由开变关时显示通知
     */
    private void dealGoodFriendScreenshot(DbModuleSwitch dbModuleSwitch) {
        boolean moduleValue = (dbModuleSwitch.getDisplay() != null && dbModuleSwitch.getDisplay() == 0);
        Logger.debug(TAG, "dealGoodFriendCirScreenshot " + dbModuleSwitch.getDisplay() + " , moduleValue = " + moduleValue);
        // Uses the same on-to-off detection with the "dealgoodfriend" key and the friend message.
        boolean state = SharedManager.getInstance(context).getBoolean("dealgoodfriend", moduleValue);
        if (state && !moduleValue) {
            showScreenshotNotification(context.getString(R.string.offline_friend));
        }
        SharedManager.getInstance(context).saveBoolean("dealgoodfriend", moduleValue);
    }

    /**
     * 截屏开关变化时显示通知
     */
    private void showScreenshotNotification(String str) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with the same id does not create a duplicate channel, and earlier versions use the
        // context-only builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.switch_message),
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(context.getString(R.string.watch_screenshot));
        builder.setContentText(str);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_screenshots_logo));
        builder.setSmallIcon(R.mipmap.ic_screenshots_logo);
        builder.setWhen(TimeUtil2.getCurrentTime());
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // This assignment replaces every flag set by build, and FLAG_SHOW_LIGHTS is then ORed in.
        notification.flags = 67108864;
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        // Uses a fixed id, so each new screenshot notification replaces the previous one instead
        // of stacking.
        manager.notify(19334, notification);
    }

    /**
     * Launcher崩溃开关处理
     * @param dbModuleSwitch    开关DbModuleSwitch实体类
     */
    private void dealLauncherCrashSwitch(DbModuleSwitch dbModuleSwitch) {
        Logger.debug(TAG, "dealLauncherCrashSwitch dbModuleSwitch:" + dbModuleSwitch);
        // The property is true unless the switch is closed.
        SystemProperties.setBoolean("persist.sys.crash.switch", !ModuleSwitchUtils.isClosed(dbModuleSwitch));
        String extra = dbModuleSwitch.getExtra();
        CrashConfig crashConfig = null;
        // A null or empty extra leaves crashConfig null, and that null is still passed to
        // saveCrashConfig.
        if (!TextUtils.isEmpty(extra)) {
            crashConfig = JsonUtils.fromJson3(extra, CrashConfig.class);
        }
        ConfigLoader.saveCrashConfig(crashConfig);
    }
}

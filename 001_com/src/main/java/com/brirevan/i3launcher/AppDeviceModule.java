/*
 * Handles the assistant's app-launch directives. handle sends TryLaunchApp and LaunchApp
 * directives, whose payload classes getPayloads registers under the module name, into one
 * launchApp path. launchApp first sends a start-app message. Contacts, the chat app, wifi and
 * bluetooth are opened directly; any other name is looked up in the app store by name, then by
 * spoken alias, then by package. A found entry goes to startAppComponent, which builds an explicit
 * launcher intent for DefaultActivityLauncher. Each lookup or resolve failure ends in
 * reportAppNotFound, which sends an error message, waits and then sends a follow-up status.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.i3launcher.AppInterfaceConstants.AppDirectives.LaunchAppDirective;
import com.brirevan.i3launcher.AppInterfaceConstants.AppDirectives.TryLaunchAppDirective;
import com.brirevan.i3launcher.assistant.app.message.LaunchAppPayload;
import com.brirevan.i3launcher.assistant.app.message.TryLaunchAppPayload;
import com.brirevan.more.data.dao.DbApp;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * App Device Module
 *
 */
public class AppDeviceModule extends DeviceModule {


    private static final String TAG = TagFactory.buildTag("AppDeviceModule");

    private static final String CONTACTS_APP_NAME = "通讯录";

    private static final String WECHAT_APP_NAME = "微聊";

    private static final String WIFI_NAME = "wifi";

    private static final String BLUETOOTH_NAME = "蓝牙";

    /**
     * Maps a spoken name to the stored app name it stands for. It is used only after a lookup by
     * the spoken name itself returns nothing, so 闹铃 is retried as 闹钟.
     */
    private static final ArrayMap<String, String> SPOKEN_ALIASES = new ArrayMap<>();

    static {
        SPOKEN_ALIASES.put("信息", "短信");
        SPOKEN_ALIASES.put("照相机", "相机");
        SPOKEN_ALIASES.put("表盘", "主题");
        SPOKEN_ALIASES.put("积分", "等级");
        SPOKEN_ALIASES.put("闹铃", "闹钟");
    }

    private Context context;

    private PackageManager packageManager;


    public AppDeviceModule(Context context) {
        super(AppInterfaceConstants.DUEROS_APP_NAMESPACE);
        this.context = context;
        // Cached for startAppComponent, which checks through resolveActivity whether the explicit
        // launch intent can be resolved.
        packageManager = context.getPackageManager();
    }

    @Override
    public void handle(Directive directive) throws HandleDirectiveException {
        String headerName = directive.getName();
        Logger.debug(TAG, "handleDirective: headerName = " + headerName);

        Payload payload = directive.getPayload();
        Logger.debug(TAG, "handleDirective: payload = " + payload);

        // Directive names other than these two are ignored without error. The casts assume the
        // payload was parsed into the class that getPayloads registered for that name.
        if (TryLaunchAppDirective.TRY_LAUNCH_APP_NAME.equals(headerName)) {
            handleTryLaunchApp((TryLaunchAppPayload) payload);
        } else if (LaunchAppDirective.LAUNCH_APP_NAME.equals(headerName)) {
            handleLaunchApp((LaunchAppPayload) payload);
        }
    }

    @Override
    public HashMap<String, Class<?>> getPayloads() {
        HashMap<String, Class<?>> payloadMap = new HashMap<>();
        // Each key is the namespace joined directly to the directive name with no separator, that
        // is DUEROS_APP_NAMESPACE + "TryLaunchApp".
        payloadMap.put(getName() + TryLaunchAppDirective.TRY_LAUNCH_APP_NAME, TryLaunchAppPayload.class);
        payloadMap.put(getName() + LaunchAppDirective.LAUNCH_APP_NAME, LaunchAppPayload.class);
        return payloadMap;
    }

    private void handleLaunchApp(LaunchAppPayload payload) {
        launchApp(payload.getAppName(), payload.getPackageName(), payload.getDeepLink());
    }

    private void handleTryLaunchApp(TryLaunchAppPayload payload) {
        // Both directive kinds carry the same three fields and take the same launch path.
        launchApp(payload.getAppName(), payload.getPackageName(), payload.getDeepLink());
    }

    /**
     * 启动app
     *
     * @param appName     app名称
     * @param packageName app 包名
     * @param deepLink    deeplink:未使用
     */
    private void launchApp(String appName, String packageName, String deepLink) {
        Logger.debug("DuerStartReceiver", "launchApp packageName = " + packageName + ";appName = " + appName);
        // The start message goes out before any lookup, so it is sent even when the app is later
        // reported as not found.
        DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, String.format(context.getString(R.string.assistant_start_app), appName), "000002");

        // These four names match case-insensitively and skip the app database. Each one sends code
        // 000001 after its action and returns.
        if (CONTACTS_APP_NAME.equalsIgnoreCase(appName)) {
            openContacts();
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000001");
            return;
        } else if (WECHAT_APP_NAME.equalsIgnoreCase(appName)) {
            openWeChat();
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000001");
            return;
        } else if (WIFI_NAME.equalsIgnoreCase(appName)) {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The settings screen is started only if some activity resolves the action. The status
            // message that follows is sent either way.
            if (wifiSettingsIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(wifiSettingsIntent);
            }
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000001");
            return;
        } else if (BLUETOOTH_NAME.equalsIgnoreCase(appName)) {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (wifiSettingsIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(wifiSettingsIntent);
            }
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000001");
            return;
        }

        DbApp appEntity = null;
        // Lookup order is exact name, then the alias for that name, then package name. An empty
        // name goes straight to the package lookup.
        if (!TextUtils.isEmpty(appName)) {
            appEntity = AppServeImpl.getInstance(context.getApplicationContext()).getAppByName(appName);
            // 部分应用可能别名，这里进行处理
            if (appEntity == null) {
                appEntity = AppServeImpl.getInstance(context.getApplicationContext()).getAppByName(SPOKEN_ALIASES.get(appName));
            }
        }
        if (appEntity == null && !TextUtils.isEmpty(packageName)) {
            appEntity = AppServeImpl.getInstance(context.getApplicationContext()).getAppByPackage(packageName);
        }
        // Neither the name, the alias nor the package matched a stored app.
        if (appEntity == null) {
            reportAppNotFound(appName);
            return;
        }
        startAppComponent(context, appEntity, appName);
    }

    /**
     * 打开微聊
     */
    private void openWeChat() {
        if (context == null) {
            return;
        }
        if (!PackageUtils.isPackageInstalled(context, "com.brirevan.weichat")) {
            Logger.info(TAG, "weichat app not install");
            ToastUtil.showLong(context, context.getString(R.string.please_install_weichat));
            return;
        }
        // The chat app is not started by its own package. The home activity is started with an
        // intent_tag extra that names it, and only after the installed check passes.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        intent.putExtra("intent_tag", "com.brirevan.weichat");
        context.startActivity(intent);
    }

    /**
     * 打开通讯录
     */
    private void openContacts() {
        if (context == null) {
            return;
        }

        // The contacts screen is requested the same way: the home activity is started with an
        // intent_tag extra naming the contacts package. No installed check is made here.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        intent.putExtra("intent_tag", "com.brirevan.contact");
        context.startActivity(intent);
    }

    /**
     * 打开某个app
     */
    private void startAppComponent(Context context, DbApp entity, String appName) {
        Logger.debug(TAG, "clickApp entity = " + entity);
        // 缺少包名或启动Activity，直接提醒
        if (entity == null || TextUtils.isEmpty(entity.getPackageName()) || TextUtils.isEmpty(entity.getTargetActivity())) {
            reportAppNotFound(appName);
            return;
        }

        ComponentName component = new ComponentName(entity.getPackageName(), entity.getTargetActivity());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        intent.setPackage(entity.getPackageName());

        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        // 无法解析启动Activity且不是网页应用
        if (resolveInfo == null && entity.getIsWebApp() != 1) {
            reportAppNotFound(appName);
            return;
        }

        // Launching is handed off with the stored entity and the fixed start-type tag
        // App_Start_Type_Duer.
        DefaultActivityLauncher.getInstance(context).launchApp(context, intent, entity.getPackageName(), entity, "App_Start_Type_Duer");

    }

    /**
     * 缺失app，进行错误反馈
     */
    private void reportAppNotFound(String appName) {
        // A null or empty name is formatted as an empty string in the error message.
        String message = String.format(context.getString(R.string.assistant_no_found_app), (TextUtils.isEmpty(appName) ? "" : appName));
        Logger.debug(TAG, "handleMessage: message = " + message);
        DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, message, "000002");

        // 等待2秒后再回复状态
        CountDownLatch latch = new CountDownLatch(1);
        try {
            latch.await(2 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Code 000003 is sent after the wait, so it always follows the error message.
        DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000003");
    }

    /**
     * The module holds nothing that needs freeing, so release does nothing.
     */
    @Override
    public void release() {

    }
}

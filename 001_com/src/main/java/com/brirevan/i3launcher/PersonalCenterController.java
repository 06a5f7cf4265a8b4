package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirevan.i3launcher.module.home.view.fragment.DynamicPluginFragment;
import com.brirevan.plugin.api.mix.IPlugin;
import com.brirevan.plugin.host.data.DbPluginApk;

import java.util.Arrays;

/**
 * 插件页面（个人中心、微聊等）的控制器：安装并加载插件，把插件的 View 交给页面显示，
 * 把页面的消息回调注册给插件；加载失败时页面显示失败，页面再次可见或恢复时重新加载
 */
public class PersonalCenterController extends BasePresenter<DynamicPluginFragment> {

    private static final String TAG = "PersonalCenterController";

    private final Activity activity;
    /** 插件包名 */
    private final String pluginPackage;
    /** 携带插件的应用包名 */
    private final String pluginId;
    /** 动态插件：插件文件在携带应用的 assets 里，需要解压 */
    private final boolean isHostProcess;

    private IPlugin plugin;
    private String fragmentName;
    private boolean loading;
    private boolean loadFailed;

    public PersonalCenterController(Activity activity, String pluginPackage, String pluginId, boolean isHostProcess) {
        this.activity = activity;
        this.pluginPackage = pluginPackage;
        this.pluginId = pluginId;
        this.isHostProcess = isHostProcess;
    }

    /**
     * 在后台安装并加载插件，在主线程把插件的 View 加到页面上
     *
     * @param fragmentName 插件的入口接口名，为 null 时用默认的 IPlugin
     */
    public void loadPlugin(final String fragmentName) {
        if (loading || plugin != null) {
            return;
        }
        this.fragmentName = fragmentName;
        loading = true;
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                IPlugin loaded = null;
                try {
                    DbPluginApk apk = PluginManager.getInstance(activity)
                            .installPlugin(pluginPackage, pluginId, isHostProcess);
                    LoadedPlugin loadedPlugin = new PluginLoadManager(activity).loadPlugin(apk, fragmentName);
                    loaded = loadedPlugin == null ? null : loadedPlugin.getIPlugin();
                } catch (Exception e) {
                    Logger.error(TAG, "loadPlugin " + pluginPackage + " failed", e);
                }
                final IPlugin result = loaded;
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPluginLoaded(result);
                    }
                });
            }
        });
    }

    private void onPluginLoaded(IPlugin loaded) {
        loading = false;
        DynamicPluginFragment fragment = getView();
        if (fragment == null) {
            return;
        }
        View pluginView = loaded == null ? null : loaded.getView();
        if (pluginView == null) {
            loadFailed = true;
            fragment.notifyLoadFailed();
            return;
        }
        loadFailed = false;
        plugin = loaded;
        plugin.registerCallback(fragment.createMessageCallback());
        fragment.removePluginView();
        fragment.addPluginView(pluginView);
    }

    private void reloadIfFailed() {
        if (loadFailed && !loading) {
            loadFailed = false;
            loadPlugin(fragmentName);
        }
    }

    public void onUserVisibleChanged(boolean isVisibleToUser) {
        Logger.debug(TAG, pluginPackage + " visible:" + isVisibleToUser);
        if (isVisibleToUser) {
            reloadIfFailed();
        }
    }

    public void onStart() {
        Logger.debug(TAG, pluginPackage + " onStart");
    }

    public void onResume() {
        Logger.debug(TAG, pluginPackage + " onResume");
        reloadIfFailed();
    }

    public void onPause() {
        Logger.debug(TAG, pluginPackage + " onPause");
    }

    public void onStop() {
        Logger.debug(TAG, pluginPackage + " onStop");
    }

    public void handleNewIntent(Intent intent) {
        Logger.debug(TAG, pluginPackage + " handleNewIntent:" + intent);
    }

    /**
     * 插件通知的未接来电状态
     */
    public Object notifyMissCallStatus(Object... data) {
        Logger.info(TAG, "notifyMissCallStatus:" + Arrays.toString(data));
        return null;
    }

    /**
     * 插件通知的校园徽章状态
     */
    public Object notifySchoolBadgeStatus(Object... data) {
        Logger.info(TAG, "notifySchoolBadgeStatus:" + Arrays.toString(data));
        return null;
    }

    /**
     * 插件通知的成长徽章状态
     */
    public Object notifyGrowthBadgeStatus(Object... data) {
        Logger.info(TAG, "notifyGrowthBadgeStatus:" + Arrays.toString(data));
        return null;
    }
}

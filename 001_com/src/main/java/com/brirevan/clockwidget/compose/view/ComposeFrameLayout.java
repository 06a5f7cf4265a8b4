package com.brirevan.clockwidget.compose.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.clockwidget.compose.bean.ThemeAssemblyElement;
import com.brirevan.diydial.iplugin.IMessageCallback;
import com.brirevan.diydial.iplugin.IPlugin;
import com.brirevan.i3launcher.ComposeDialUtils;
import com.brirevan.i3launcher.ComposeElementUtils;
import com.brirevan.i3launcher.ComposePluginLoader;
import com.brirevan.i3launcher.DialBackgroundHelper;
import com.brirevan.i3launcher.LoadedDialPlugin;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合表盘容器：每个元素一个插件视图，按元素的位置和尺寸摆放。类型 1、11 的元素来自元素插件包
 * (.pl，入口类写在包的 meta-data "IPlugin" 里，与 PluginLoadManager 相同)，其他元素是背景：
 * 视频、动图或图片。
 */
public class ComposeFrameLayout extends FrameLayout {
    private static final String TAG = "ComposeFrameLayout";
    private static final String IPLUGIN_META_KEY = "IPlugin";

    private final List<IPlugin> plugins = new ArrayList<>();
    private IMessageCallback messageCallback;

    public ComposeFrameLayout(Context context) {
        super(context);
    }

    public void addElement(ThemeAssemblyElement element) {
        IPlugin plugin;
        View view;
        int type = element.getType();
        if (type == 1 || type == 11) {
            plugin = loadElementPlugin(element);
            view = plugin == null ? null : plugin.getView(element.getComponent());
        } else {
            plugin = createBackground(element);
            view = (View) plugin;
        }
        if (plugin == null || view == null) {
            Logger.warning(TAG, "addElement: no view for element " + element.getComponent() + ", type " + type);
            return;
        }
        if (view.getLayoutParams() == null) {
            LayoutParams params = new LayoutParams(element.getWidth(), element.getHeight());
            params.setMargins(element.getX(), element.getY(), 0, 0);
            view.setLayoutParams(params);
        }
        if (messageCallback != null) {
            plugin.registerCallback(messageCallback);
        }
        plugins.add(plugin);
        addView(view);
    }

    private IPlugin createBackground(ThemeAssemblyElement element) {
        String extra = element.getExtra();
        if (ComposeElementUtils.parseVideoKey(extra) != null) {
            return new BackgroundVideoPluginView(getContext(), element);
        }
        if (ComposeElementUtils.parseGifKey(extra) != null) {
            return new BackgroundGifPluginView(getContext(), element);
        }
        return new BackgroundPluginView(getContext(), element);
    }

    private IPlugin loadElementPlugin(ThemeAssemblyElement element) {
        String packagePath = ComposeDialUtils.getElementPlPath(element.getComponent(), element.getVersionCode());
        LoadedDialPlugin loadedPlugin = ComposePluginLoader.getInstance(getContext())
                .loadPlugin(element.getComponent(), packagePath);
        if (loadedPlugin == null) {
            return null;
        }
        PackageInfo packageInfo = getContext().getPackageManager()
                .getPackageArchiveInfo(packagePath, PackageManager.GET_META_DATA);
        if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.metaData == null) {
            Logger.warning(TAG, "loadElementPlugin: no meta-data in " + packagePath);
            return null;
        }
        String className = packageInfo.applicationInfo.metaData.getString(IPLUGIN_META_KEY);
        if (TextUtils.isEmpty(className)) {
            Logger.warning(TAG, "loadElementPlugin: no IPlugin class in " + packagePath);
            return null;
        }
        try {
            IPlugin plugin = (IPlugin) loadedPlugin.getClassLoader().loadClass(className).newInstance();
            plugin.initPlugin(getContext(), String.valueOf(element.getVersionCode()));
            return plugin;
        } catch (Exception e) {
            Logger.error(TAG, "loadElementPlugin:" + className, e);
            return null;
        }
    }

    /**
     * 表盘背景取这个视图的截图（DialBackgroundHelper 读不到背景图时用）；unloadDial 时清掉
     */
    public void requestSnapshot() {
        DialBackgroundHelper.getInstance().setBackgroundProvider(new DialBackgroundHelper.BackgroundProvider() {
            @Override
            public Bitmap getBackground() {
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return null;
                }
                Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                draw(new Canvas(snapshot));
                return snapshot;
            }
        });
    }

    public void registerCallback(IMessageCallback callback) {
        messageCallback = callback;
        for (IPlugin plugin : plugins) {
            plugin.registerCallback(callback);
        }
    }

    /**
     * 消息发给每个元素；带参数时第一个参数作为消息体
     */
    public void sendMessage(int message, Object... objects) {
        Object body = objects == null || objects.length == 0 ? null : objects[0];
        for (IPlugin plugin : plugins) {
            plugin.sendMessage(message, body);
        }
    }
}

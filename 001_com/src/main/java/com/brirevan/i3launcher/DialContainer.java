/*
 * Hosts a single clock dial view inside a given ViewGroup and loads that dial from a plugin on
 * first use. loadDial resolves a proxy through DialPluginLoader and reflection and asks it for the
 * clock view. It then either re-shows the view if it already sits in the container, or adds it so
 * it fills the container. cleanDial releases the clock through the proxy, detaches the view and
 * clears both fields, so the next loadDial builds a fresh dial.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brirevan.common.BaseDial;
import com.brirevan.common.ILauncherDialProxy;
import com.brirevan.themelib.common.dial.DialConfig;

import java.lang.reflect.Constructor;

public class DialContainer {

    public static final String TAG = "DialContainer";

    private Context context;

    private ViewGroup container;

    /**
     * Current clock view; null until the first successful loadDial and again after cleanDial.
     */
    private BaseDial dial;

    /**
     * Proxy that produced dial, kept so cleanDial can release the clock.
     */
    private ILauncherDialProxy dialProxy;




    public DialContainer(ViewGroup container, Context context) {
        this.context = context;
        this.container = container;
    }

    public void loadDial(String dialSourceName) {
        Logger.info(TAG, "loadDial:" + dialSourceName);
        // An empty source name or a missing container makes the call a no-op.
        if (TextUtils.isEmpty(dialSourceName) || container == null) {
            Logger.info(TAG, "container null");
            return;
        }
        // Only the first load, or the first after cleanDial, creates the dial; later calls reuse
        // it even when a different source name is passed.
        if (dial == null) {
            Logger.info(TAG, "baseDial try create");
            dialProxy = createDialProxy(dialSourceName, context);
            if (dialProxy == null) {
                Logger.info(TAG, "no launcher clock");
                return;
            }
            dial = (BaseDial) dialProxy.createLauncherClock();
        }
        // Already attached here: just redraw and show it, instead of adding the same view a second
        // time.
        if (dial.getParent() != null && dial.getParent() == container) {
            dial.postInvalidate();
            dial.setVisibility(View.VISIBLE);
        } else {
            Logger.info(TAG, "try add View");
            // Match-parent FrameLayout params make the dial fill the container.
            dial.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(dial);
        }
    }

    public void cleanDial(){
        Logger.error(TAG, "cleanDial");
        // Nothing has been loaded, so there is nothing to release or remove.
        if(container == null || dial == null){
            Logger.info(TAG, "realContainer == null||baseDial == null");
            return;
        }
        // The clock is released through the proxy before its view is detached.
        if(dialProxy != null){
            dialProxy.releaseClock();
            Logger.info(TAG, "releaseClock");
        }else{
            Logger.info(TAG, "launcherClockProxy null");
        }
        if (dial.getParent() != null && dial.getParent() == container) {
            container.removeView(dial);
            Logger.info(TAG, "real removeView");
        }
        // Clearing both makes the next loadDial load the plugin and build a new dial.
        dial = null;
        dialProxy = null;
    }


    /**
     * Returns null when the plugin cannot be loaded, or when the provider class cannot be loaded,
     * constructed or cast.
     */
    public ILauncherDialProxy createDialProxy(String dialSourceName, Context context) {
        DialConfig dialConfig = new DialConfig();
        dialConfig.setSourceName(dialSourceName);

        LoadedDialPlugin loadedDialPlugin = DialPluginLoader.getInstance(context).loadPlugin(dialConfig);
        if (loadedDialPlugin == null) {
            Logger.info(TAG, "getLauncherDialProxy plugin is null");
            return null;
        }
        try {
            // 通过反射从插件中创建表盘时钟提供类
            String proxyClassPath = "com.brirevan."+ dialSourceName + "." + "LauncherClockProvider";
            Class<?> cls = loadedDialPlugin.getClassLoader().loadClass(proxyClassPath);
            // The provider needs a public (Context, String) constructor; the String it receives is
            // the plugin's package path.
            Constructor<?> constructor = cls.getConstructor(Context.class, String.class);
            return (ILauncherDialProxy) constructor.newInstance(context, loadedDialPlugin.getPackagePath());
        } catch (Exception exception) {
            Logger.error(TAG, "getLauncherDialProxy loadClass", exception);
            return null;
        }
    }
}

/*
 * Builds a composed dial from its stored element list, shows it in a host FrameLayout and later
 * removes it. A caller first hands over the container with setContainerView, which holds it only
 * weakly, and may set a message callback. loadDial then creates a ComposeFrameLayout, adds each
 * element and attaches it on the main thread, while unloadDial clears the container.
 * preloadPlugins can run beforehand so that plugin packages are already in the ComposePluginLoader
 * cache. The current composeView is shared by loadDial, the posted attach step, unloadDial and the
 * event methods.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.clockwidget.compose.bean.NetComposeDial;
import com.brirevan.clockwidget.compose.bean.ThemeAssemblyElement;
import com.brirevan.clockwidget.compose.view.ComposeFrameLayout;
import com.brirevan.diydial.iplugin.IMessageCallback;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ComposeDialLoader {

    private static volatile ComposeDialLoader instance;

    private static final String TAG = "DialTag_ComposeDialLoader";

    private IMessageCallback messageCallback;

    /**
     * Dial currently built. It is null before the first load and after unloadDial, which the
     * posted attach step and sendComposeEvent check for.
     */
    ComposeFrameLayout composeView;

    /**
     * Weak so that a container from a destroyed screen can be collected; every use checks get()
     * for null.
     */
    private WeakReference<FrameLayout> containerView;
    private Context context;

    public static ComposeDialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ComposeDialLoader.class) {
                if (instance == null) {
                    instance = new ComposeDialLoader(context);
                }
            }
        }
        return instance;
    }


    public ComposeDialLoader(Context context) {
        // The application context is kept so that the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void setContainerView(FrameLayout view) {
        this.containerView = new WeakReference<>(view);
    }

    public void preloadPlugins(DialConfig dialBean) {
        NetComposeDial netComposeDial =
                ComposeDialUtils.loadDialById(dialBean.getSourceName());
        Logger.debug(TAG, "preloadPlugin:dialBean=" + dialBean
                + ",netComposeDial=" + netComposeDial);
        if (netComposeDial == null) {
            Logger.info(TAG, "preloadPlugin netComposeDial is null");
            return;
        }
        List<ThemeAssemblyElement> elementList = netComposeDial.getElementList();
        for (ThemeAssemblyElement element : elementList) {
            int elementType = element.getType();
            // Only elements of type 1 or 11 get a plugin package loaded. The path depends on both
            // the component and the version code, so a new version resolves to a different file.
            if (elementType == 1
                    || elementType == 11) {
                String component = element.getComponent();
                String packagePath = ComposeDialUtils
                        .getElementPlPath(component, element.getVersionCode());
                // Packages not yet on disk are skipped rather than failing the whole preload.
                if (!FileUtils.isFileExists(packagePath)) {
                    continue;
                }
                ComposePluginLoader.getInstance(context)
                        .loadPlugin(component, packagePath);
            }
        }
    }

    public void loadDial(DialConfig dialBean, final ComposeLoadCallback<Boolean, Integer> callback) {
        if (containerView == null || containerView.get() == null) {
            Logger.info(TAG, "加载diy表盘 mContainerView为空");
            callback.onResult(false, 5);
            return;
        }

        NetComposeDial netComposeDial =
                ComposeDialUtils.loadDialById(dialBean.getSourceName());
        Logger.debug(TAG, "loadDial:dialBean=" + dialBean
                + ",netComposeDial=" + netComposeDial);
        if (netComposeDial == null) {
            callback.onResult(false, 3);
            return;
        }
        composeView = new ComposeFrameLayout(containerView.get().getContext());
        List<ThemeAssemblyElement> canvasDataList = netComposeDial.getElementList();
        for (ThemeAssemblyElement element : canvasDataList) {
            composeView.addElement(element);
        }

        composeView.requestSnapshot();
        // Attaching changes the view hierarchy, so it runs on the main thread. By then unloadDial
        // may have cleared composeView, or the container may be gone. In either of those cases the
        // method returns or logs, and no result reaches callback.
        HandlerUtil.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (composeView == null) {
                    return;
                }
                // Registering here lets a callback set before or during the load reach the new
                // dial.
                composeView.registerCallback(messageCallback);
                if (hasContainer()) {
                    FrameLayout container = containerView.get();
                    container.removeAllViews();
                    container.addView(composeView);
                    // The container is made visible only while SpecialPresenter reports its
                    // special view hidden; either way the load reports success.
                    if (!SpecialPresenter.getInstance(context).isSpecialVisible()) {
                        container.setVisibility(View.VISIBLE);
                        Logger.info(TAG, "diy表盘显示");
                    }
                    callback.onResult(true, 1);
                } else {
                    Logger.error(TAG, "loadDial container is null");
                }
            }
        });

    }

    private boolean hasContainer() {
        return containerView != null && containerView.get() != null;
    }

    public void unloadDial() {
        // Re-posts itself when called off the main thread, so the view changes in this method run
        // only on the main thread.
        if (ThreadUtils.isMainThread()) {
            if (!hasContainer()) {
                return;
            }
            DialBackgroundHelper.getInstance().setBackgroundProvider(null);
            containerView.get().removeAllViews();
            containerView.get().setVisibility(View.INVISIBLE);
            composeView = null;
        } else {
            HandlerUtil.postOnMain(new Runnable() {
                @Override
                public void run() {
                    unloadDial();
                }
            });
        }
    }

    public void sendComposeEvent(int message, Object... objects) {
        if (composeView != null) {
            composeView.sendMessage(message, objects);
        }
    }

    public void setMessageCallback(IMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
        if (composeView != null) {
            composeView.registerCallback(messageCallback);
        }
    }

}

/*
 * Relays dial changes from intents and theme packs to registered listeners. dealClockChange turns
 * intent extras into a DialConfig and calls each DialChangeListener in registration order;
 * refreshDial reuses it with a built intent rather than a broadcast. Pack and reset calls only
 * persist through DialCurrentUtil. The presenter, set from outside, answers current-config and
 * source-name requests, and a single DialInitListener receives init and theme-install events.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorUtils;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 表盘消息转发服务端
 */
public class DialServer {
    private final static String logTag = ThemeServerConfig.PREFIX + "DialServer";

    private static final AtomicReference<DialServer> instance = new AtomicReference<>();

    private Context context;

    /**
     * Set through setPresenter; methods that need it either skip their work or trigger
     * ThemePackManager init while it is null.
     */
    private DialPackPresenter presenter;

    /**
     * 接收表盘通知的监听
     */
    private List<DialChangeListener> listeners;

    /**
     * 自身配置表盘初始化监听
     */
    private DialInitListener initListener;

    public DialServer(Context context) {
        this.context = context.getApplicationContext();
        // Listeners are held in an unsynchronized list, so adds, removes and notifications need to
        // happen on one thread.
        listeners = new ArrayList<>();
    }

    public static DialServer getInstance(Context context) {
        while (true) {
            final DialServer current = instance.get();
            if (current != null) {
                return current;
            }

            final DialServer created = new DialServer(context);
            if (instance.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    public DialConfig getCurrentDialConfig() {
        // With no presenter, ThemePackManager's init runs first; the field is then read again, so
        // getConfig is called on whatever presenter that init registered.
        if (presenter == null) {
            ThemePackManager.getInstance(context).init();
        }
        return presenter.getConfig();
    }

    /**
     * 切换表盘
     */
    public void handleSourceNameChange(Intent intent) {
        // Without a presenter the source name change is ignored.
        if (presenter != null) {
            String sourceName = intent.getStringExtra("sourceName");
            presenter.checkSourceName(sourceName);
        }
    }

    /**
     * Unparsable JSON does nothing; a valid config is replayed through dealClockChange with change
     * reason 2 and no "noCache" extra, so only onDialChanged fires.
     */
    public void refreshDial(String dialConfigStr) {
        Logger.info(logTag, "refresh:" + dialConfigStr);
        DialConfig dialBean = JSONUtil.fromJSON(dialConfigStr, DialConfig.class);
        if (dialBean != null) {
            Intent refreshIntent = new Intent("com.brirevan.setting.action.CLOCK_CHANGE");
            refreshIntent.putExtra("changeReason", 2);
            refreshIntent.putExtra("dialName", dialBean.getDialName());
            refreshIntent.putExtra("dialDir", dialBean.getDialDir());
            refreshIntent.putExtra("sourceName", dialBean.getSourceName());
            refreshIntent.putExtra("dialType", dialBean.getClockType());
            dealClockChange(refreshIntent);
            Logger.info(logTag, "setDialFromPack \u901a\u77e5\u8868\u76d8\u53d8\u66f4");
        }
    }

    /**
     * Only persists the dial; listeners are not notified, and a string that fails to parse is
     * still saved as a null config.
     */
    public void setDialFromPack(String dialConfigStr) {
        Logger.info(logTag, "setDialFromPack:" + dialConfigStr);
        DialConfig dialBean = JSONUtil.fromJSON(dialConfigStr, DialConfig.class);
        DialCurrentUtil.saveCurrentDial(context, dialBean);
    }

    public void onDialInit(boolean isBindDial) {
        Logger.info(logTag, "\u8868\u76d8\u521d\u59cb\u5316 firstInit:" + isBindDial);
        if (initListener != null) {
            initListener.onDialInitialized(isBindDial);
        }
    }

    public void onPersonalThemeInstalled() {
        Logger.info(logTag, "\u4e2a\u6027\u4e3b\u9898\u88ab\u5b89\u88c5");
        if (initListener != null) {
            initListener.onThemeInstalled();
        }
    }

    public void reset() {
        Logger.info(logTag, "\u8868\u76d8 \u91cd\u7f6e");
        // Saves a null config, which DialCurrentUtil stores and reports like any other dial.
        DialCurrentUtil.saveCurrentDial(context, null);
    }

    /**
     * 表盘改变
     */
    public void dealClockChange(Intent intent) {
        String sourceName = intent.getStringExtra("sourceName");
        // A missing "dialType" defaults to 1 and a missing "changeReason" to 0.
        int dialType = intent.getIntExtra("dialType", 1);
        String dialName = intent.getStringExtra("dialName");
        String dialDir = intent.getStringExtra("dialDir");
        int changeReason = intent.getIntExtra("changeReason", 0);
        // Behaviour data is computed before the empty-source check, so it is built even when no
        // listener is called.
        DialBehaviorData behaviorData = DialBehaviorUtils.getCurrentChangingData(context, intent);

        // 通知正在更换的表盘的信息
        if (intent.getBooleanExtra("noCache", false)) {
            notifySourceChanged(sourceName);
        }

        DialConfig dialBean = new DialConfig();
        dialBean.setSourceName(sourceName);
        dialBean.setClockType(dialType);
        dialBean.setDialName(dialName);
        dialBean.setDialDir(dialDir);
        Logger.debug(logTag, "dealClockChange dialBean = " + dialBean);

        // No dial change is sent without a source name.
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDialChanged(dialBean, changeReason, behaviorData);
        }
    }

    /**
     * 通知正在更换的表盘的信息
     *
     * @param sourceName 表盘资源包标识
     */
    public void notifySourceChanged(String sourceName) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSourceChanged(sourceName);
        }
    }

    /**
     * Only one init listener is kept; setting another replaces it, and null silences the
     * callbacks.
     */
    public void setInitListener(DialInitListener initListener) {
        this.initListener = initListener;
    }

    public void setPresenter(DialPackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Null is ignored, but the same listener can be added twice and is then notified twice.
     */
    public void addListener(DialChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(DialChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    /**
     * 表盘转发给各个监听类
     */
    public interface DialChangeListener {
        /**
         * 通知正在更换的表盘的信息
         *
         * @param sourceName 用作标识的包名
         */
        void onSourceChanged(String sourceName);

        /**
         * 通知更换的表盘的信息
         *
         * @param dialBean 表盘配置信息
         * @param reason   表盘变更原因
         */
        void onDialChanged(DialConfig dialBean, int reason, DialBehaviorData behaviorData);
    }

    /**
     * 自身配置表盘初始化回调
     */
    public interface DialInitListener {
        /**
         * 表盘初始化
         */
        void onDialInitialized(boolean isBindDial);

        /**
         * 用户安装个性主题
         */
        void onThemeInstalled();
    }
}

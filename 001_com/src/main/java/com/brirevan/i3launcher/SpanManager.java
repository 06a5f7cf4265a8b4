/*
 * Process-wide holder of the active SpanConfig. It picks the initial layout from the stored type
 * or an OS-based default, lets the UI toggle between two and three columns, persists each choice,
 * notifies registered listeners and reports a behavior event.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 包名: com.brirevan.i3launcher
 * 描述: 管理间隔和界面数量，提供监听
 */
public class SpanManager {

    /**
     * 2列
     */
    private static final int TYPE_TWO_COLUMN = 2;

    /**
     * 3列
     */
    private static final int TYPE_THREE_COLUMN = 3;

    public static final String EVENT_LAYOUT_CHANGE = "launcher_click_app_more_layout_change";
    public static final String KEY_TARGET_LAYOUT = "target_layout";

    private static final String KEY_SPAN_TYPE = "app_span_type";
    private static final String TAG = "SpanManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SpanManager sInstance;
    private final Context appContext;
    private final boolean mSupport3x3;

    private SpanConfig spanConfig;
    private final List<SpanListener> listeners = new ArrayList<>();

    private SpanManager(Context context) {
        // Only the application context is kept, so the singleton does not retain whatever context
        // first called getInstance.
        this.appContext = context.getApplicationContext();
        // This must be set before loadSpanConfig, which reads it.
        this.mSupport3x3 = isSupport3x3();
        loadSpanConfig();
        Logger.info(TAG, "mSupport3x3 : " + mSupport3x3);
    }

    public static SpanManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SpanManager.class) {
                if (sInstance == null) {
                    sInstance = new SpanManager(context);
                }
            }
        }
        return sInstance;
    }

    private void loadSpanConfig() {
        // The junior OS type defaults to three columns; every other type defaults to two.
        int defaultType = OsTypeController.isCurrentJuniorOsType()
            ? TYPE_THREE_COLUMN : TYPE_TWO_COLUMN;
        int spanType = SharedManager.getInstance(appContext).getInt(KEY_SPAN_TYPE, defaultType);
        // A stored 2 gives two columns. Any other value gives three columns when supported;
        // otherwise it gives two columns and the stored value is overwritten with 2.
        if (spanType == TYPE_TWO_COLUMN) {
            spanConfig = new TwoColumnSpanConfig();
        } else if (mSupport3x3) {
            spanConfig = new ThreeColumnSpanConfig();
        } else {
            spanConfig = new TwoColumnSpanConfig();
            SharedManager.getInstance(appContext).saveInt(KEY_SPAN_TYPE, spanConfig.getSpanType());
        }
    }

    public void toggleSpan() {
        if (spanConfig == null) {
            Logger.warning(TAG, "mSpanConfig is null");
            loadSpanConfig();
        }
        Logger.info(TAG, "toggleSpan ：" + spanConfig.getSpanType());
        // Two columns become three and anything else becomes two, each time with a new config
        // object.
        if (spanConfig.getSpanType() == TYPE_TWO_COLUMN) {
            spanConfig = new ThreeColumnSpanConfig();
        } else {
            spanConfig = new TwoColumnSpanConfig();
        }
        // Listeners receive the new config before it is saved and reported.
        if (!CollectionUtils2.isEmpty(listeners)) {
            for (SpanListener listener : listeners) {
                listener.onSpanConfigChanged(spanConfig);
            }
        }

        SharedManager.getInstance(appContext).saveInt(KEY_SPAN_TYPE, spanConfig.getSpanType());

        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_TARGET_LAYOUT, spanConfig.getLayoutTypeValue());
        // The event carries the new layout's value, 0 for two columns and 1 for three.
        BehaviorUtil.reportEvent(appContext, EVENT_LAYOUT_CHANGE, params);
    }

    public SpanConfig getSpanConfig() {
        if (spanConfig == null) {
            Logger.warning(TAG, "mSpanConfig is null");
            loadSpanConfig();
        }
        return spanConfig;
    }

    public void addListener(SpanListener listener) {
        // Registering the same listener twice keeps only one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SpanListener listener) {
        listeners.remove(listener);
    }

    /**
     * 是否支持3x3布局
     */
    public boolean isSupport3x3() {
        return true;
    }

    /**
     * 布局变化通知
     */
    public interface SpanListener {

        /**
         * 布局变化回调
         */
        void onSpanConfigChanged(SpanConfig spanConfig);
    }
}

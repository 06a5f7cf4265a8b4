/*
 * Shifts a wallpaper engine's surface by writing margins into the engine's private window layout
 * and then calling its hidden surface update, both reached through reflection on
 * WallpaperService.Engine. injectEngine must run first to store the engine and seed the margins
 * from WallpaperScroller. After that, onOffsetChanged rewrites the horizontal margin and triggers
 * the update.
 */
package com.brirevan.clockwidget.module.engine;

import android.service.wallpaper.WallpaperService;
import android.view.WindowManager.LayoutParams;

import com.brirevan.i3launcher.WallpaperScroller;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbsWallpaperService extends WallpaperService {

    private static final String TAG = "AbsWallpaperService";

    private static final Field FIELD_LAYOUT;
    private static final Method METHOD_UPDATE_SURFACE;
    static{
        // If the field or method is absent on the running platform, the RuntimeException aborts
        // class initialization, so the class cannot be used at all.
        try {
            FIELD_LAYOUT = Engine.class.getDeclaredField("mLayout");
            FIELD_LAYOUT.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
    static {
        try {
            METHOD_UPDATE_SURFACE = Engine.class.getDeclaredMethod("updateSurface", boolean.class, boolean.class, boolean.class);
            METHOD_UPDATE_SURFACE.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the engine's own LayoutParams object, not a copy, so setting its margins changes the
     * layout the engine itself holds.
     */
    private LayoutParams layoutParams;
    private Engine mEngine = null;

    /**
     * 保存引擎，并按当前偏移量初始化其布局边距
     */
    protected Engine injectEngine(Engine engine) {
        mEngine = engine;
        float verticalOffset = WallpaperScroller.getVerticalOffset();
        float horizontalOffset = WallpaperScroller.getOffset();
        LayoutParams lp = getLayout(engine);
        layoutParams = lp;
        lp.verticalMargin = verticalOffset;
        lp.horizontalMargin = horizontalOffset;
        return engine;
    }

    /**
     * 更新横向偏移量并刷新壁纸表面
     */
    public void onOffsetChanged(float offset) {
        // Offsets that arrive before injectEngine are dropped rather than stored.
        if(null == mEngine){
            return;
        }
        if (layoutParams == null) {
            layoutParams = getLayout(mEngine);
        }
        // Unlike injectEngine, which applies WallpaperScroller's vertical offset, this path always
        // resets the vertical margin to 0.
        layoutParams.verticalMargin = 0;//纵向偏移量为0
        layoutParams.horizontalMargin = offset;
        // Calls the hidden updateSurface with forceRelayout set and with report and redraw not
        // forced.
        updateSurface(mEngine,true,false,false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private LayoutParams getLayout(Engine engine){
        try {
            return (LayoutParams) FIELD_LAYOUT.get(engine);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reflection failures are rethrown unchecked, including exceptions raised inside
     * updateSurface, which arrive wrapped in InvocationTargetException.
     */
    private void updateSurface(Engine engine,boolean forceRelayout, boolean forceReport, boolean redrawNeeded){
        try {
            METHOD_UPDATE_SURFACE.invoke(engine, forceRelayout, forceReport, redrawNeeded);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public Engine getEngine() {
        return mEngine;
    }
}

package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's own AppCompat delegates. The support library keeps its delegate classes to its
 * own package, so this base drives the library's delegate for the same window and puts the
 * callback from wrapWindowCallback in front of it.
 */
class AppCompatDelegateImplV9 {

    static final int MODE_NIGHT_NO = AppCompatDelegate.MODE_NIGHT_NO;
    static final int MODE_NIGHT_YES = AppCompatDelegate.MODE_NIGHT_YES;
    static final int MODE_NIGHT_AUTO = AppCompatDelegate.MODE_NIGHT_AUTO;
    static final int MODE_NIGHT_FOLLOW_SYSTEM = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    /** The library's value for "no mode set", which it does not publish. */
    static final int MODE_NIGHT_UNSPECIFIED = -100;

    final Context mContext;
    final Window mWindow;
    private final AppCompatDelegate delegate;
    private final SparseArray<PanelFeatureState> panels = new SparseArray<>();

    /**
     * The registry works with the app's own action modes, so the library delegate gets no
     * callback.
     */
    AppCompatDelegateImplV9(Context context, Window window, ListenerRegistry callback) {
        mContext = context;
        mWindow = window;
        delegate = AppCompatDelegate.create(context, window, null);
        mWindow.setCallback(wrapWindowCallback(mWindow.getCallback()));
    }

    static int getDefaultNightMode() {
        return AppCompatDelegate.getDefaultNightMode();
    }

    Window.Callback wrapWindowCallback(Window.Callback callback) {
        return callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    public boolean hasWindowFeature(int featureId) {
        return delegate.hasWindowFeature(featureId);
    }

    public void setHandleNativeActionModesEnabled(boolean enabled) {
        delegate.setHandleNativeActionModesEnabled(enabled);
    }

    public boolean isHandleNativeActionModesEnabled() {
        return delegate.isHandleNativeActionModesEnabled();
    }

    public boolean applyDayNight() {
        return delegate.applyDayNight();
    }

    public void onStart() {
        delegate.onStart();
    }

    public void onStop() {
        delegate.onStop();
    }

    public void setLocalNightMode(int mode) {
        delegate.setLocalNightMode(mode);
    }

    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        delegate.onDestroy();
    }

    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return delegate.startSupportActionMode(callback);
    }

    /**
     * The state of one window panel, made on first request when create is true.
     */
    PanelFeatureState getPanelState(int featureId, boolean create) {
        PanelFeatureState st = panels.get(featureId);
        if (st == null && create) {
            st = new PanelFeatureState();
            panels.put(featureId, st);
        }
        return st;
    }

    static final class PanelFeatureState {
        /** The panel's menu once one is built for it; null until then. */
        Menu menu;
    }
}

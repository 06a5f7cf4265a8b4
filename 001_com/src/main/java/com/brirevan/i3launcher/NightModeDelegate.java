/*
 * Drives day/night theming for the host on top of AppCompatDelegateImplV9. On each start,
 * applyDayNight resolves the local or default mode to YES or NO. It then either writes the
 * matching night bits into the resource configuration or recreates the activity. In AUTO mode it
 * also registers a time-broadcast receiver through AutoNightModeHelper. The local mode survives
 * recreation through the saved-state Bundle, and the started flag lets setLocalNightMode apply a
 * change immediately once the first start has happened. A wrapped Window.Callback routes native
 * action-mode requests into support action modes while that handling is enabled.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.SupportActionModeWrapper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;

public class NightModeDelegate extends AppCompatDelegateImplV9 {

    private static final String KEY_LOCAL_NIGHT_MODE =
            "appcompat:local_night_mode";

    /**
     * Created lazily by ensureAutoNightModeHelper, only when AUTO mode is resolved; it stays null
     * until then, which is why onStop and onDestroy check it.
     */
    private AutoNightModeHelper autoNightModeHelper;

    /**
     * Set by the first applyDayNight and never cleared. It gates immediate re-application in
     * setLocalNightMode and recreation in shouldRecreateActivity.
     */
    private boolean started;

    /**
     * UNSPECIFIED means fall back to getDefaultNightMode; only a specified value is saved to and
     * restored from the Bundle.
     */
    private int localNightMode = MODE_NIGHT_UNSPECIFIED;

    private boolean handleNativeActionModes = true; // defaults to true


    public NightModeDelegate(Context context, Window window, ListenerRegistry callback) {
        super(context, window, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no mode was set before onCreate, so a mode set in code beforehand
        // wins over the saved one.
        if (savedInstanceState != null && localNightMode == MODE_NIGHT_UNSPECIFIED) {

            localNightMode = savedInstanceState.getInt(KEY_LOCAL_NIGHT_MODE,
                    MODE_NIGHT_UNSPECIFIED);
        }
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        // Also asks the real Window, so features requested directly on it count as present.
        return super.hasWindowFeature(featureId) || mWindow.hasFeature(featureId);
    }

    // 在Delegate中返回一个自定义的WindowCallback
    @Override
    Window.Callback wrapWindowCallback(Window.Callback callback) {
        // Every window callback is wrapped, so native action-mode starts pass through
        // NightModeWindowCallback.
        return new NightModeWindowCallback(callback);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean handleNativeActionModes) {
        this.handleNativeActionModes = handleNativeActionModes;
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return handleNativeActionModes;
    }

    @Override
    public boolean applyDayNight() {
        // 首先判断当前的Night模式
        final int nightMode = getLocalNightMode();
        // 通过当前的Night模式判断最终要应用的额Night模式
        // 结果为MODE_NIGHT_FOLLOW_SYSTEM时，最终就不会发生任何改变
        final int modeToApply = resolveNightMode(nightMode);


        final boolean applied;
        // FOLLOW_SYSTEM leaves the configuration untouched, so the result is false and no
        // recreation happens.
        if (modeToApply != MODE_NIGHT_FOLLOW_SYSTEM) {
            // 应用Night模式到当前配置中并调用recreate重新加载Resources
            applied = applyNightMode(modeToApply);
        } else {
            applied = false;
        }

        // Checks the unresolved mode. The receiver is registered again on each start because
        // onStop unregisters it.
        if (nightMode == MODE_NIGHT_AUTO) {
            // If we're already been started, we may need to setup auto mode again
            ensureAutoNightModeHelper();
            autoNightModeHelper.register();
        }

        started = true;
        return applied;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-evaluated on every start, so a mode change or a day/night change that happened while
        // stopped takes effect.
        applyDayNight();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (autoNightModeHelper != null) {
            autoNightModeHelper.unregister();
        }
    }

    @Override
    public void setLocalNightMode(int mode) {
        // Only the four listed modes are accepted; UNSPECIFIED and unknown values fall to default
        // and are only logged.
        switch (mode) {
            case MODE_NIGHT_AUTO:
            case MODE_NIGHT_NO:
            case MODE_NIGHT_YES:
            case MODE_NIGHT_FOLLOW_SYSTEM:
                // Setting the same value does nothing. Before the first start the value is only
                // stored, and onStart applies it.
                if (localNightMode != mode) {
                    localNightMode = mode;
                    if (started) {
                        applyDayNight();
                    }
                }
                break;
            default:
                Log.i("AppCompatDelegate", "setLocalNightMode() called with an unknown mode");
                break;
        }
    }

    /**
     * Maps a requested mode to YES, NO or FOLLOW_SYSTEM; other values pass through unchanged. For
     * example, AUTO while the twilight manager reports night returns YES.
     */
    int resolveNightMode(int mode) {
        switch (mode) {
            case MODE_NIGHT_YES:
            case MODE_NIGHT_NO:
                // If we have been set to force yes or no, just return
                return mode;
            case MODE_NIGHT_AUTO:
                ensureAutoNightModeHelper();
                return autoNightModeHelper.computeNightMode();
            case MODE_NIGHT_UNSPECIFIED:
                // If we don't have a mode specified, let the system handle it
                return MODE_NIGHT_FOLLOW_SYSTEM;
        }
        // safety net for unknown value
        return mode;
    }

    private int getLocalNightMode() {
        // A local mode overrides the delegate-wide default.
        return localNightMode != MODE_NIGHT_UNSPECIFIED
                ? localNightMode : getDefaultNightMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // UNSPECIFIED is not written, so a restore then leaves the default in charge.
        if (localNightMode != MODE_NIGHT_UNSPECIFIED) {
            outState.putInt(KEY_LOCAL_NIGHT_MODE, localNightMode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoNightModeHelper != null) {
            autoNightModeHelper.unregister();
        }
    }

    /**
     * Returns true when the night bits of uiMode had to change, whether by recreation or by an
     * in-place update. Only YES maps to UI_MODE_NIGHT_YES; every other mode becomes
     * UI_MODE_NIGHT_NO.
     */
    private boolean applyNightMode(int mode) {
        Resources res = mContext.getResources();
        final Configuration conf = res.getConfiguration();
        // 获取到上一次的配置属性
        final int currentNightMode = conf.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // 根据新的配置确定最新是否需要更改旧的属性
        final int newNightMode = (mode == MODE_NIGHT_YES)
                ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        if (currentNightMode != newNightMode) {
            // Recreation is chosen only after the first start, for an Activity that does not
            // declare uiMode handling. Otherwise the Resources are updated in place.
            if (shouldRecreateActivity()) {
                ((Activity) mContext).recreate();
            } else {
                // 根据新配置文件和新的Night模式， 更新Resources
                final Configuration newConf = new Configuration(conf);
                final DisplayMetrics metrics = res.getDisplayMetrics();
                // Keeps every non-night bit of uiMode and replaces only the night bits, so the
                // rest of the UI mode is preserved.
                newConf.uiMode = newNightMode | (conf.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
                res.updateConfiguration(newConf, metrics);
                // 低于 Android O 时需要手动刷新 Resources 缓存
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ResourcesFlusher.flush(res);
                }
            }
            return true;
        }
        return false;
    }

    private void ensureAutoNightModeHelper() {
        if (autoNightModeHelper == null) {
            autoNightModeHelper = new AutoNightModeHelper(
                    TwilightManager.getInstance(mContext));
        }
    }

    final AutoNightModeHelper getAutoNightModeHelper() {
        ensureAutoNightModeHelper();
        return autoNightModeHelper;
    }

    private boolean shouldRecreateActivity() {
        // Returns false before the first start or for a non-Activity context, so those cases
        // always take the in-place update path.
        if (started && mContext instanceof Activity) {
            // 如果Delegate的context是Activity，就获取该Activity的配置信息，
            // 判断是否由它自己处理uiMode的变化
            final PackageManager pm = mContext.getPackageManager();
            try {
                // Reads the manifest entry of the exact context class; its configChanges flags
                // decide the path.
                final ActivityInfo info = pm.getActivityInfo(
                        new ComponentName(mContext, mContext.getClass()), 0);
                // Activity没有自己处理uiMode变化时需要重建
                return (info.configChanges & ActivityInfo.CONFIG_UI_MODE) == 0;
            } catch (PackageManager.NameNotFoundException e) {
                // The Activity from the context isn't contained in the manifest.
                Log.d("AppCompatDelegate", "Exception while getting ActivityInfo", e);
                // An Activity missing from the manifest is treated as not handling uiMode, so it
                // is recreated.
                return true;
            }
        }
        return false;
    }

    @Override
    public View createView(View parent, String name, Context context,
            AttributeSet attrs) {
        // Returns null for every view, so this delegate supplies no substitute views during
        // inflation.
        return null;
    }

    /**
     * Window.Callback that starts support action modes for native action mode requests.
     */
    class NightModeWindowCallback extends WindowCallbackWrapper2 {

        NightModeWindowCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            // When handling is disabled, the request goes to the wrapped callback unchanged.
            if (isHandleNativeActionModesEnabled()) {
                return startActionModeForCallback(callback);
            }
            return super.onWindowStartingActionMode(callback);
        }

        /**
         * Wraps the native callback and starts a support action mode with it. Returns the
         * native-facing wrapper of that mode, or null when no support mode was started.
         */
        final ActionMode startActionModeForCallback(ActionMode.Callback callback) {
            // Here we'll wrap the given callback and delegate to our self
            SupportActionModeWrapper.CallbackWrapper wrappedCallback =
                    new SupportActionModeWrapper.CallbackWrapper(mContext, callback);

            // Now we'll see if we get to a Support ActionMode...
            android.support.v7.view.ActionMode supportActionMode = startSupportActionMode(wrappedCallback);

            // If we did get a Support ActionMode, return a wrapped version
            return supportActionMode != null ? wrappedCallback.getActionModeWrapper(supportActionMode) : null;
        }

    }


    /**
     * Helper class which does the work of working out and updating the time-based night mode.
     */
    final class AutoNightModeHelper {

        /**
         * Last observed night state; onTimeChanged compares against it so applyDayNight runs only
         * on a real day/night flip.
         */
        private boolean isNight;

        private TwilightManager twilightManager;

        /**
         * Null while unregistered. unregister clears it, so each register call builds a fresh
         * receiver.
         */
        private BroadcastReceiver receiver;

        private IntentFilter intentFilter;

        AutoNightModeHelper(TwilightManager tm) {
            twilightManager = tm;
            // Pre-load the 'is night' state
            isNight = tm.isNight();
        }

        /**
         * Also refreshes isNight, so a later onTimeChanged fires only on a change after this
         * point.
         */
        final int computeNightMode() {
            isNight = twilightManager.isNight();
            // Finally return the new night mode
            return isNight ? MODE_NIGHT_YES : MODE_NIGHT_NO;
        }

        final void onTimeChanged() {
            final boolean isNight = twilightManager.isNight();
            if (isNight != this.isNight) {
                this.isNight = isNight;
                applyDayNight();
            }
        }

        final void register() {
            // Unregister first, just in case
            unregister();

            // applyDayNight can run several times while started, for example from
            // setLocalNightMode. The earlier receiver is dropped first, so only one registration
            // exists and receiver is null here.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onTimeChanged();
                    }
                };
            }
            // Built once and reused; TIME_TICK arrives every minute, so a day/night boundary is
            // noticed within about a minute even without a clock or zone change.
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
                intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                intentFilter.addAction(Intent.ACTION_TIME_TICK);
            }
            mContext.registerReceiver(receiver, intentFilter);
        }

        final void unregister() {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
                // Cleared so a second unregister, such as onStop followed by onDestroy, does
                // nothing.
                receiver = null;
            }
        }

    }
}

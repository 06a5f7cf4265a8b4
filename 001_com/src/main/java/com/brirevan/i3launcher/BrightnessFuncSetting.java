/*
 * Links a slider of discrete levels to the system screen_brightness setting in both directions.
 * init reads the current level and wires the SettingSeekBar callbacks, which write brightness
 * while dragging and post a tip on release. It also registers a ContentObserver so that outside
 * changes move the slider. onVisibilityChanged reads the level again off the main thread and
 * applies it on the main thread. release detaches the callbacks and the observer before dropping
 * context and the view.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.brirevan.i3launcher.other.pullupshortcuts.view.SettingSeekBar;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;

import java.util.concurrent.Callable;
import rx.functions.Action1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class BrightnessFuncSetting extends BaseFuncSetting {
    private static final String TAG = "BrightnessFuncSetting";
    public static final String BRIGHTNESS_SETTINGS_ACTION = "android.settings.BRIGHTNESS_SETTINGS";

    private ContentObserver contentObserver;
    private SettingSeekBar seekBar;
    private Subscription levelSubscription;
    private Uri brightnessUri =  Settings.System.getUriFor("screen_brightness");

    /**
     * Passed to SettingSeekBar.setLevelMode; getLevelText has names for levels 0 to 4.
     */
    public static final int LEVEL_COUNT = 4;

    public BrightnessFuncSetting(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(View view) {
        int level = DisplayUtil.getScreenBrightnessLevel(context);
        Logger.info(TAG, "init,level:" + level);
        // Built on the thread that calls init, because its Handler binds to that thread's Looper,
        // and onChange is delivered there.
        contentObserver = new BrightnessContentObserver();
        bindSeekBar(view);
        // Does nothing if bindSeekBar rejected the view, because bound stays false.
        setSeekBarLevel(level);
        registerBrightnessObserver();
    }

    private void setSeekBarLevel(int level) {
        if (bound) {
            seekBar.setCurrentLevel(level);
        }
    }

    private void bindSeekBar(View view) {
        if (view instanceof SettingSeekBar) {
            seekBar = (SettingSeekBar) view;
            seekBar.setLevelMode(LEVEL_COUNT);
            seekBar.setLevelCallBack(new SettingSeekBar.LevelListener() {
                private int previousLevel;

                @Override
                public void onTouchDown(SeekBar seekBar) {
                    // Snapshot of the level before dragging, compared on release, so a drag that
                    // ends where it began posts no tip.
                    previousLevel = DisplayUtil.getScreenBrightnessLevel(context);
                }

                @Override
                public void onLevelReleased(int level) {
                    // The statistic is reported on every release, even when the level did not
                    // change.
                    QuickSettingStatistics.reportBrightnessLevel(context, level);
                    if (level != previousLevel) {
                        postMessage(getLevelText(level));
                    }
                }

                @Override
                public void onLevelChanged(int level) {
                    // Brightness is written on every level change during the drag, not only on
                    // release.
                    int brightnessValue = DisplayUtil.toBrightnessValue(level);
                    DisplayUtil.setScreenBrightness(context, brightnessValue);
                    Logger.info(TAG, "onLevelChanged,level:" + level);
                    ModeBehaviorUtils.pullDownClickEvent(context, "brightFunc", brightnessValue + "");
                }
            });

            seekBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VibrateHelper.getInstance(context).shortVibrate();
                    openBrightnessSettings();
                    return true;
                }
            });
            bound = true;
        }
    }

    public void registerBrightnessObserver() {
        if (contentObserver != null) {
            // Registration runs on the main thread through an Rx observable. The subscription is
            // kept so that release can unsubscribe it.
            levelSubscription = RxUtils.createOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // notifyForDescendants is true, so changes under this URI also arrive; the
                    // equality check in onChange filters them out.
                    context.getContentResolver().registerContentObserver(brightnessUri, true, contentObserver);
                }
            }).subscribe(RxUtils.nextAction(TAG),
                    RxUtils.errorAction(TAG));
        }
    }

    public void unregisterBrightnessObserver() {
        // release clears context, so calling this afterwards does nothing.
        if (contentObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    class BrightnessContentObserver extends ContentObserver {
        public BrightnessContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Ignores changes before a successful bind, after release, and for any URI other than
            // screen_brightness.
            if (bound && uri.equals(brightnessUri)) {
                int level = DisplayUtil.getScreenBrightnessLevel(context);
                Logger.info(TAG, "BrightnessContentObserver,level:" + level);
                setSeekBarLevel(level);
            }
        }
    }

    private String getLevelText(int level) {
        // Example: level 2 picks level_3, which is then put into the brightness_value format.
        // Values outside 0 to 4 fall back to level_1.
        int levelRes;
        switch (level) {
            case 0:
                levelRes = R.string.level_1;
                break;
            case 1:
                levelRes = R.string.level_2;
                break;
            case 2:
                levelRes = R.string.level_3;
                break;
            case 3:
                levelRes = R.string.level_4;
                break;
            case 4:
                levelRes = R.string.level_5;
                break;
            default:
                levelRes = R.string.level_1;
                break;
        }
        return String.format(context.getString(R.string.brightness_value), context.getString(levelRes));
    }

    private void openBrightnessSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(BRIGHTNESS_SETTINGS_ACTION);
            // NEW_TASK is required because context need not be an Activity. CLEAR_TASK clears any
            // existing task of the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            QuickSettingStatistics.reportLongClick(context, 5);
        } catch (Exception e) {
            // A failure, such as no activity handling the action, is logged, and the long press is
            // still consumed.
            Logger.error(TAG, "startBrightnessSettingActivity fail:", e);
        }
    }

    @Override
    public void release() {
        if (seekBar != null) {
            seekBar.setLevelCallBack(null);
            seekBar.setOnLongClickListener(null);
        }
        RxUtils.unsubscribeQuietly(levelSubscription);
        // Any exception from unregistering is logged so release still clears its state.
        try {
            // Must run before context is cleared below, since unregisterBrightnessObserver does
            // nothing once context is null.
            unregisterBrightnessObserver();
        } catch (Exception e) {
            Logger.info(TAG, "Exception" + e);
        }
        bound = false;
        context = null;
        seekBar = null;
    }

    @Override
    public void onVisibilityChanged(boolean userVisible) {
        // The level is read on every call, whatever userVisible is. The read runs on the io
        // scheduler and the result is applied on the main thread, where setSeekBarLevel skips it
        // if the control is no longer bound.
        Observable.fromCallable(new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                return readLevel();
            }

            public Integer readLevel() {
                return DisplayUtil.getScreenBrightnessLevel(context);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Integer>() {

                    @Override
                    public void call(Integer level) {
                        applyLevel(level);
                    }

                    public void applyLevel(Integer level) {
                        Logger.debug(TAG, "call:level=" + level);
                        setSeekBarLevel(level);
                    }
                }, RxUtils.errorAction(TAG + "_onUserVisible"));
    }
}

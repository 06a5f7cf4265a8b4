/*
 * Draws the clock as four digit images, two for the hour and two for the minute, and redraws them
 * when told the time or the time format has changed. Two sources call updateTime: a
 * TimeChangeAlarm listener held on attach and while the window has focus, and a subscription to
 * the CHANGE_TIME_MODE broadcast held from attach to detach. updateTime reads the time and format
 * off the main thread, then sets the four ImageViews on the main thread.
 */
package com.brirevan.keyguard.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BroadcastObservable;
import com.brirevan.i3launcher.DayUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.RxSchedulers;
import rx.Subscription;
import com.brirevan.i3launcher.TimeChangeAlarm;

import java.util.Calendar;
import java.util.Objects;

public class UnlockTimeView extends LinearLayout {
    private static final String TAG = "UnlockTimeView";
    private Context context;
    /**
     * The index equals the digit drawn, so digitIcons[7] is the image for 7; both hour and minute
     * digits index into this array.
     */
    private static final int[] digitIcons = new int[]{
            AppResources14.DrawableIds.ic_unlock_0,
            AppResources14.DrawableIds.ic_unlock_1,
            AppResources14.DrawableIds.ic_unlock_2,
            AppResources14.DrawableIds.ic_unlock_3,
            AppResources14.DrawableIds.ic_unlock_4,
            AppResources14.DrawableIds.ic_unlock_5,
            AppResources14.DrawableIds.ic_unlock_6,
            AppResources14.DrawableIds.ic_unlock_7,
            AppResources14.DrawableIds.ic_unlock_8,
            AppResources14.DrawableIds.ic_unlock_9,
    };

    private final String[] weekNames;

    private ImageView hourTensView,hourUnitView,minuteTensView,minuteUnitView;

    private Subscription timeSubscription;

    /**
     * Any time change reported by TimeChangeAlarm leads straight to a full redraw.
     */
    private final TimeChangeAlarm.TimeChangeListener timeModeListener = ()->{
        updateTime();
    };

    public UnlockTimeView(Context context) {
        this(context, null);
    }

    public UnlockTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating into this layout has to come before the findViewById calls, since the four digit
     * ImageViews come from the inflated layout.
     */
    public UnlockTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_unlock_unlock_time,this);
        weekNames = getResources().getStringArray(AppResources14.ArrayRes.string_array_week_chinese);
        hourTensView = findViewById(AppResources14.IdRes.iv_hour_tens);
        hourUnitView = findViewById(AppResources14.IdRes.iv_hour_unit);
        minuteTensView = findViewById(AppResources14.IdRes.iv_minute_tens);
        minuteUnitView = findViewById(AppResources14.IdRes.iv_minute_unit);
    }
    @Override
    protected void onAttachedToWindow() {
        // Attaching registers both sources but does not call updateTime itself, so the digits
        // change once one of them fires.
        super.onAttachedToWindow();
        registerTimeModeListener();
        subscribeTimeChanges();
    }

    private void handleTimeModeChanged(Intent intent) {
        // The action is compared again although the filter admits only this one action, so any
        // other intent reaching here is ignored.
        if (Objects.equals(intent.getAction(), "com.brirevan.initservice.action.CHANGE_TIME_MODE")) {
            Logger.debug(TAG, "更新时间制式");
            updateTime();
        }
    }

    private void subscribeTimeChanges() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
        // Intents are handled on a background scheduler; updateTime moves to the main thread
        // itself before touching any view.
        timeSubscription = BroadcastObservable.fromBroadcast(context, intentFilter)
                .observeOn(RxSchedulers.background())
                .subscribe(intent -> onTimeModeIntent(intent), RxUtils.logError(TAG));
    }
    private void onTimeModeIntent(Intent intent) {
        handleTimeModeChanged(intent);
    }

    private void unsubscribeTimeChanges() {
        RxUtils.unsubscribeQuietly(timeSubscription);
    }

    private void registerTimeModeListener() {
        TimeChangeAlarm.getInstance(context).addListener(timeModeListener);
    }

    private void unregisterTimeModeListener() {
        TimeChangeAlarm.getInstance(context).removeListener(timeModeListener);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        // Only the TimeChangeAlarm listener follows focus; the broadcast subscription stays active
        // until detach.
        if (focus){
            registerTimeModeListener();
        }else {
            unregisterTimeModeListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterTimeModeListener();
        // A failure while unsubscribing is logged rather than thrown, so detaching still
        // completes.
        try {
            unsubscribeTimeChanges();
        } catch (Exception e) {
            Logger.error(TAG, "unRegisterTimeModeChangedReceiver  failure", e);
        }
    }

    private void updateTime() {
        // The update is skipped when any digit view was not found in the inflated layout.
        if(hourTensView == null || hourUnitView == null || minuteTensView == null || minuteUnitView == null || digitIcons == null){
            return;
        }
        // The string is only carried through the chain and handed, with any error, to the
        // subscriber at the end; the real work is the time read and the image updates.
        Observable.just("updateTime")
                .subscribeOn(RxSchedulers.background())
                .map(new Func1<String, Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public Pair<String, Pair<Integer, Calendar>> call(String timeAction) {
                        Calendar calendar = Calendar.getInstance();
                        // Any value other than 1 is handled as 12-hour time.
                        int timeFormatType = DayUtil.getTimeFormatType(getContext(), calendar);
                        int hour;
                        // 1: 24-hour format
                        if(timeFormatType == 1){
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                        }else{
                            // Calendar.HOUR runs from 0 to 11, so noon and midnight read 0 and are
                            // shown as 12; at 13:05 this branch gives 1, drawn as 0 and 1.
                            hour = calendar.get(Calendar.HOUR);
                            if(hour == 0){
                                hour = 12;
                            }
                        }
                        return new Pair<>(timeAction, new Pair<>(hour, calendar));
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public void call(Pair<String, Pair<Integer, Calendar>> pair) {
                        Pair<Integer, Calendar> clockTimePair = pair.second;
                        Calendar clockTime = clockTimePair.second;
                        // timeFormatType here holds the hour computed in the first map step, for
                        // example 13 in 24-hour mode.
                        Integer timeFormatType = clockTimePair.first;
                        Integer minute = clockTime.get(Calendar.MINUTE);

                        // Tens and units come from division and remainder by 10: hour 13 and
                        // minute 5 draw 1, 3, 0 and 5. The hour stays within 1 to 23 and the
                        // minute within 0 to 59, so each index falls inside the ten icons.
                        hourTensView.setImageResource(UnlockTimeView.this.digitIcons[timeFormatType / 10]);
                        hourUnitView.setImageResource(UnlockTimeView.this.digitIcons[timeFormatType % 10]);
                        minuteTensView.setImageResource(UnlockTimeView.this.digitIcons[minute / 10]);
                        minuteUnitView.setImageResource(UnlockTimeView.this.digitIcons[minute % 10]);
                    }
                })
                .map(new Func1<Pair<String, Pair<Integer, Calendar>>, String>() {
                    @Override
                    public String call(Pair<String, Pair<Integer, Calendar>> pair) {
                        return pair.first;
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }
}

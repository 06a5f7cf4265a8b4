/*
 * Hosts a watch lock screen that switches between an unlock view and a charge view according to
 * the model's battery state. A listener on six model keys drives refreshView, refreshTime, the
 * battery, OTA and step readouts; screen-on events also replay the unlock animation and may finish
 * the unlock. The view picks its child through refreshView, canShow, switchView and
 * applyViewState, and the screen-on path checks the switching flag so a view change is not
 * disturbed. Attach registers the model listener, a time broadcast receiver and a background
 * listener, and detach removes them; destroy disposes the views and the model collected in the
 * DisposeBag.
 */
package com.brirevan.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemui.charge.DeferChargeView;
import com.android.systemui.charge.SweatChargeView;
import com.brirevan.common.bigdata.BehaviorUtil;
import rx.functions.Action0;
import rx.functions.Action1;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.BackgroundManager;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.ChargeEffects;
import rx.Completable;
import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.DayUtil;
import com.brirevan.i3launcher.DisposeBag;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.LockPasswordManager;
import com.brirevan.i3launcher.PowerEvent;
import com.brirevan.i3launcher.RunnableState;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.StateMachine;
import rx.Subscription;
import com.brirevan.i3launcher.UnlockBehaviorLogger;
import com.brirevan.i3launcher.UnlockModel;
import com.brirevan.i3launcher.UnlockViewController;
import com.brirevan.i3launcher.ViewLifecycleCallback;
import com.brirevan.i3launcher.WearDetectManager;
import com.brirevan.initservice.provider.watch.util.SystemUiUtils;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;
import java.util.HashMap;

public class UnlockGui extends RelativeLayout implements UnlockContract.UnlockCallback,
        UnlockContract.UnlockView.ViewCallback {

    public static final int MAX_PLAY_NUMBER = 20;

    private static final String TAG = "UnlockGui";
    private static final String KEY_SYS_UNLOCK_ATTACH = "sys.unlock.attach";
    private static final String KEY_ANIMATOR_PLAY_NUMBER = "animator_play_number";
    /**
     * Kept from construction and used for the receiver, background manager, settings and the other
     * singletons, rather than getContext().
     */
    private final Context context;
    /**
     * True only between a successful onAttachedToWindow and onDetachedFromWindow; the public
     * is...Showing queries return false while it is false.
     */
    private boolean attached = false;
    /**
     * Collects the unlock view, the model and the lazily created charge view, so that destroy
     * disposes all of them in one call; attach checks isActive to refuse to run after destroy.
     */
    private final DisposeBag disposables = new DisposeBag();
    private final UnlockContract.UnlockView unlockView;
    private final UnlockContract.Model model;
    private ChargeView chargeView;
    private ViewLifecycleCallback chargeTipView;
    private UnlockViewController popController;
    /**
     * Compared by identity with unlockView and chargeView everywhere; it is null before the first
     * switch and again whenever canShow rejects the chosen view.
     */
    UnlockContract.BaseUnlockView currentView;
    /**
     * Holds the last Completable started by applyViewState, so a new view switch can unsubscribe
     * the previous one first.
     */
    private Subscription pendingSubscription;
    /**
     * Persisted count of screen-on animations, loaded with default 0 in the constructor and
     * increased by countScreenOn.
     */
    private int playNumber;
    /**
     * Set by switchView and cleared when the switch animation finishes, so a screen-on event in
     * between does not call refreshStates.
     */
    private boolean switching = false;

    /**
     * Factory used instead of the private constructor; each call builds a new view and a new model
     * over the given state machine.
     */
    public static UnlockGui create(Context context,
                                   StateMachine<RunnableState> fsm, UnlockViewController popController) {
        return new UnlockGui(context, fsm, popController);
    }

    /**
     * When the background changes, the unlock view drops its inner content and reloads the
     * background from the model.
     */
    private BackgroundManager.BackgroundChangeListener bgListener = new BackgroundManager.BackgroundChangeListener() {

        @Override
        public void onBackgroundChanged() {
            if (unlockView != null) {
                unlockView.clearInnerView();
                unlockView.changeBackground(model);
            }
        }
    };

    /**
     * Only the custom time-update action is handled: the clock is refreshed and a PowerEvent is
     * posted on the default EventBus.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null && "com.brirevan.i3launcher.action.updateTime".equals(intent.getAction())){
                refreshTime();
                EventBus.getDefault().post(new PowerEvent());
            }
        }
    };
    /**
     * Single listener registered for all six model keys by setModelObserver; the switch on the key
     * decides what to redraw, and most branches return early while the screen is off.
     */
    private final UnlockContract.Model.ValueListener modelObserver = new UnlockContract.Model.ValueListener() {

        @Override
        public void onChanged(UnlockContract.Model.ObservableValue observableValue) {
            String propertyName = observableValue.getKey();
            switch (propertyName) {
                case "BatteryState": {
                    UnlockContract.Model.ModelState modelState = (UnlockContract.Model.ModelState) observableValue.get();
                    if (modelState != null) {
                        // isBaseDialsShown is what selects the charge view in refreshView, so it
                        // is treated here as the plugged-in flag.
                        boolean pluggedIn = modelState.isBaseDialsShown();
                        boolean pluggedInAndShowingCharge = pluggedIn && currentView == chargeView;
                        boolean notPluggedInAndShowingUnlock = !pluggedIn && currentView == unlockView;
                        boolean alreadyShowing = pluggedInAndShowingCharge || notPluggedInAndShowingUnlock;
                        boolean screenOff = isScreenOff();
                        Logger.debug(TAG, "propertiesObserver onChanged pluggedIn = " + pluggedIn +
                                ", currentView = " + (currentView != null ? currentView.getClass().getName() : null)
                                + ", pluggedInAndShowingCharge = " + pluggedInAndShowingCharge
                                + ", notPluggedInAndShowingUnlock = " + notPluggedInAndShowingUnlock
                                + ", screenOff=" + screenOff);
                        // With the screen on, losing that flag while the charge view is current
                        // first shows the unlock view directly, before refreshView runs.
                        if (!pluggedIn && currentView == chargeView && !screenOff) {
                            unlockView.showUnlock();
                        }
                        if (pluggedIn) {
                            popController.onPause();
                        }
                        // 未充电、熄屏且界面无需切换时不刷新
                        if ((pluggedIn && screenOff) || !alreadyShowing || !screenOff) {
                            refreshView(modelState);
                        }
                    } else {
                        Logger.error(TAG, "batteryState is null!");
                    }
                }
                break;
                case "Time":
                    if (isScreenOff()) {
                        return;
                    }
                    refreshTime();
                    break;
                case "DownloadState":
                    if (isScreenOff()) {
                        return;
                    }
                    UnlockContract.Model.StateInfo downloadState = (UnlockContract.Model.StateInfo) observableValue.get();
                    if (downloadState != null) {
                        showOta(downloadState, model.getModelState());
                    } else {
                        Logger.error(TAG, "downloadState is null!");
                    }
                    break;
                case "ScreenState":
                    // A null value is ignored, so only a definite on or off change triggers work
                    // here.
                    Boolean screenOn = (Boolean) observableValue.get();
                    Logger.info(TAG, "ScreenState=" + screenOn);
                    if (screenOn != null) {
                        boolean shouldAnimate = currentView == unlockView;
                        if (screenOn) {
                            countScreenOn();
                            // The animation from step 0 and the behaviour event fire only when the
                            // unlock view is current; the charge view is left alone.
                            boolean shouldChange = shouldAnimate;
                            if (shouldChange) {
                                unlockView.playAnimation(0, false, null);
                                BehaviorUtil.logEvent(context, "launcher_brighten_the_screen", (HashMap) null);
                                // 开屏隐藏气泡逻辑依赖系统锁屏面板是否显示
                                boolean lockScreenSet = SystemUiUtils.isLockScreenSet(context);
                                refreshTime();
                                Logger.debug(TAG, "UnlockGui.onChanged:lockScreenSet=" + lockScreenSet);
                                // With no system lock screen set, turning the screen on finishes
                                // the unlock immediately through onComplete.
                                if (!lockScreenSet) {
                                    onComplete();
                                }
                            }
                            // refreshStates is skipped while switchView is running, because the
                            // switch callback refreshes the battery, OTA and step values itself.
                            if (!switching) {
                                refreshStates();
                            }
                        } else if (shouldAnimate) {
                            unlockView.cancelAnimation();
                        }
                    }
                    break;
                case "Step": {
                    if (isScreenOff()) {
                        return;
                    }
                    updateStep(observableValue);
                }
                break;
                // Unlike the other keys, this one is handled even with the screen off: it reloads
                // the background, clock and battery readout.
                case "BaseDialsState": {
                    Logger.debug("dev", "propertiesObserver BaseDialsState");
                    unlockView.changeBackground(model);
                    refreshTime();
                    showBattery(model.getModelState());
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * A missing ScreenState value counts as off, so code that waits for the screen to be on stays
     * quiet until the model reports it.
     */
    private boolean isScreenOff() {
        Boolean screenOn = (Boolean) model.getObservable("ScreenState").get();
        Logger.info(TAG, "screenState="+screenOn);
        if (screenOn == null) {
            return true;
        } else {
            return !screenOn;
        }
    }

    /**
     * Redraws everything from the model's current values: battery, OTA when present, steps and the
     * clock.
     */
    private void refreshStates() {
        UnlockContract.Model.ModelState modelState = (UnlockContract.Model.ModelState)
                model.getObservable("BatteryState").get();
        showBattery(modelState);
        UnlockContract.Model.StateInfo downloadState = (UnlockContract.Model.StateInfo)
                model.getObservable("DownloadState").get();
        if (downloadState != null) {
            showOta(downloadState, modelState);
        }
        observeStep(model);
        refreshTime();
    }

    /**
     * Reads the unread count, stores it in currentStep, then chains to the total count on the io
     * scheduler; the pair is shown on the main thread only while the unlock view is current. Each
     * call starts a new subscription that is not kept.
     */
    private void updateStep(UnlockContract.Model.ObservableValue observableValue) {
        UnlockContract.Model.CountProvider step = (UnlockContract.Model.CountProvider)
                observableValue.get();
        if (step != null) {
            step.getUnreadCount()
                    .flatMap(new Func1<Integer, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Integer unreadCount) {
                            currentStep = unreadCount;
                            return step.getTotalCount();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer totalCount) {
                            totalStep = totalCount;
                            if (currentView == unlockView) {
                                unlockView.showStep(currentStep, totalStep);
                            }
                        }
                    });
        } else {
            Logger.warning(TAG, "updateStep step is null!");
        }
    }

    /**
     * Inflates the layout into this view, then takes the unlock view from it; the model is created
     * here, so the model lives as long as this instance.
     */
    private UnlockGui(Context context, StateMachine<RunnableState> fsm, UnlockViewController popController) {
        super(context);
        this.context = context;
        this.popController = popController;
        inflate(context, AppResources14.LayoutRes.layout_unlock, this);
        playNumber = AppSettingsStore.getAnimatorPlayNumber(context, 0);
        unlockView = (UnlockContract.UnlockView) findViewById(AppResources14.IdRes.unlock_view);
        // Added to the bag so destroy disposes the inflated unlock view together with the model.
        disposables.add(unlockView);
        unlockView.setCallback(this);
        model = UnlockModel.create(context, fsm);
        disposables.add(model);
    }

    /**
     * On each touch down while the charge view flag is set, either asks the pop controller to show
     * busy text or shows the charging hint toast. The event is still passed on through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && model.getModelState().isBaseDialsShown()) {
            if (model.isBusy()) {
                popController.showText("com.brirevan.i3launcher.module.pop.unlock.UnlockGui.dispatchTouchEvent");
            } else if ((System.currentTimeMillis() - model.getLastUpdateTime()) > 2000){
                model.setLastUpdateTime(System.currentTimeMillis());
                Toast.makeText(getContext(), AppResources14.StringRes.string_charging_use_hints, Toast.LENGTH_SHORT).show();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers the time receiver, then refuses to run after destroy by removing itself from the
     * controller. Otherwise it shows the right view and starts listening.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        context.registerReceiver(timeReceiver,
                new IntentFilter("com.brirevan.i3launcher.action.updateTime"));
        if (!disposables.isActive()) {
            popController.removeView(this);
            return;
        }
        model.setLastUpdateTime(0);
        refreshView(model.getModelState());
        setModelObserver(modelObserver);
        BackgroundManager.getInstance(context).registerBgListener(bgListener);
        attached = true;
        // Detach clears the unlock view callback, so it must be set again on every attach.
        unlockView.setCallback(this);
    }

    /**
     * Undoes each registration made in onAttachedToWindow; the model listener is removed by
     * passing null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(timeReceiver);
        setModelObserver(null);
        attached = false;
        Logger.info(TAG, "unlock layout end " + System.currentTimeMillis());
        BackgroundManager.getInstance(context).unRegisterBgListener(bgListener);
        unlockView.setCallback(null);
    }

    /**
     * Registers the same listener for the six keys handled in modelObserver; detach and destroy
     * call it with null.
     */
    private void setModelObserver(UnlockContract.Model.ValueListener observer) {
        model.observe("Time", observer);
        model.observe("BatteryState", observer);
        model.observe("DownloadState", observer);
        model.observe("ScreenState", observer);
        model.observe("Step", observer);
        model.observe("BaseDialsState", observer);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Picks the charge view when isBaseDialsShown is true and the unlock view otherwise, then
     * switches to it if canShow allows. After the switch the battery, OTA and step values are
     * pushed into the new view.
     */
    private void refreshView(final UnlockContract.Model.ModelState modelState) {
        // Called on every charging refresh, not only on creation, so the charge tips are
        // re-evaluated each time.
        if (modelState.isBaseDialsShown()) {//充电状态
            ensureChargeView();
        }
        refreshTime();
        final UnlockContract.BaseUnlockView view;
        if (modelState.isBaseDialsShown()) {
            if (chargeView == null) {
                ensureChargeView();
            }
            view = chargeView;
        } else {
            view = unlockView;
        }


        if (canShow(view)) {
            switchView(view, new Consumer2<Boolean>() {
                @Override
                public void accept(Boolean inflated) {
                    // switchView passes false when the view is unchanged; that still refreshes the
                    // readouts, only null stops them.
                    if (inflated == null) {
                        return;
                    }
                    UnlockGui.this.showBattery(modelState);
                    UnlockContract.Model.StateInfo downloadState = (UnlockContract.Model.StateInfo)
                            model.getObservable("DownloadState").get();
                    if (downloadState != null) {
                        showOta(downloadState, modelState);
                    }
                    UnlockContract.Model.ObservableValue step = model.getObservable("Step");
                    if (step != null) {
                        updateStep(step);
                    }
                }
            });
        } else {
            Logger.info(TAG, "refreshView canNotShow");
            // When the view cannot be shown, nothing is current, so time, battery and OTA updates
            // become no-ops until the next refreshView.
            currentView = null;
            popController.showText("com.brirevan.i3launcher.module.pop.unlock.UnlockGui.refreshView");
        }

    }

    /**
     * Creates the charge view once, fills this layout with it and hands it to the bag; later calls
     * only update the tips.
     */
    private void ensureChargeView() {
        if (chargeView == null) {
            chargeView = ChargeEffects.createChargeView(context);
            chargeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(chargeView);
            disposables.add(chargeView);
        }
        updateChargeTips();
    }

    /**
     * Hides the plain tips text, then keeps one tip view in the charge view. A DeferChargeView is
     * used while deferred charging is on, otherwise a SweatChargeView when the system property is
     * 1 (the default). A DeferChargeView left over from deferred charging is removed.
     */
    private void updateChargeTips() {
        TextView tipsView = (TextView) chargeView.findViewById(AppResources14.IdRes.tv_tips);
        if (tipsView != null) {
            tipsView.setVisibility(GONE);
        }
        if (BatteryInfoUtil.isDeferCharging(context)) {
            if (!(chargeTipView instanceof DeferChargeView)) {
                chargeView.removeView((View) chargeTipView);
                chargeTipView = new DeferChargeView(context);
                chargeView.addView((View) chargeTipView);
            }
        } else {
            boolean enabled = SystemProperties.getInt("persist.sys.charge.tips.switch", 1) == 1;
            if (!(chargeTipView instanceof SweatChargeView) && enabled) {
                chargeView.removeView((View) chargeTipView);
                chargeTipView = new SweatChargeView(context);
                chargeView.addView((View) chargeTipView);
            } else if (chargeTipView instanceof DeferChargeView) {
                chargeView.removeView((View) chargeTipView);
                chargeTipView = null;
            }
        }
    }

    /**
     * The charge view needs model.isUnlockEnabled(). The unlock view is allowed when a system lock
     * screen is set or the screen is off.
     */
    private boolean canShow(UnlockContract.BaseUnlockView view) {
        boolean result;
        if (view == chargeView) {
            result = model.isUnlockEnabled();
        } else {
            // 开屏隐藏气泡逻辑依赖系统锁屏面板是否显示
            boolean lockScreenSet = SystemUiUtils.isLockScreenSet(context);
            Logger.debug(TAG, "UnlockViewImpl:lockScreenSet=" + lockScreenSet);
            result = lockScreenSet || isScreenOff();
        }
        return result;
    }

    /**
     * Computes the display hour on the io scheduler and draws it on the main thread into whatever
     * view is current at that moment. The key string is passed through only so the final
     * subscriber can log it.
     */
    private void refreshTime() {
        Observable.just("showTime")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public Pair<String, Pair<Integer, Calendar>> call(String key) {
                        Calendar now = Calendar.getInstance();
                        int hour;
                        // 1 表示24小时制
                        if (DayUtil.getTimeFormatType(getContext(), now) == 1) {
                            hour = now.get(Calendar.HOUR_OF_DAY);
                        } else {
                            hour = now.get(Calendar.HOUR);
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        return new Pair<>(key, new Pair<>(hour, now));
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public void call(Pair<String, Pair<Integer, Calendar>> result) {
                        Pair<Integer, Calendar> valuesPair = result.second;
                        Integer hour = valuesPair.first;
                        Calendar calendar = valuesPair.second;
                        if (currentView != null) {
                            currentView.showTime(hour, calendar.get(Calendar.MINUTE),
                                    calendar.get(Calendar.DAY_OF_WEEK),
                                    model.getModelState().isDownloadShown());
                        }
                    }
                })
                .map(new Func1<Pair<String, Pair<Integer, Calendar>>, String>() {
                    @Override
                    public String call(Pair<String, Pair<Integer, Calendar>> stringPairPair) {
                        return stringPairPair.first;
                    }
                })
                .subscribe(RxUtils.logNext(TAG),
                        RxUtils.logError(TAG));
    }

    /**
     * Final teardown. The controller's reference to this view is cleared only when the argument is
     * an UnlockViewController, then listening stops and every disposable in the bag is released.
     */
    public void destroy(Object dependence) {
        Logger.debug(TAG, "destroy() called with: dependence = [" + dependence + "]");
        if (dependence instanceof UnlockViewController) {
            ((UnlockViewController)dependence).setGui(null);
        }
        setModelObserver(null);
        disposables.dispose();
    }
    private void setUnlockVisible(boolean visible){
        Logger.debug(TAG, "unlockVisible() called with: isVisible = [" + visible + "]");
        if(visible){
            unlockView.setVisibility(true);
        }else{
            unlockView.setVisibility(false);
        }
    }
    /**
     * Forwards pause to the current view only; the model and receivers are left running.
     */
    public void pause() {
        if (currentView != null) {
            currentView.onPause();
        }

    }

    /**
     * Changes the current view only when it differs: the old view's animation is cancelled and it
     * is paused, the new one is resumed, prepared and animated. The callback gets true after the
     * animation only if the view is still current; an unchanged view gets false at once.
     */
    private void switchView(final UnlockContract.BaseUnlockView view, final Consumer2<Boolean> callback) {
        Logger.debug(TAG, "switchView called with: view = [" + view + "] currentView="+currentView);

        switching = true;

        if(currentView != view){
            if (currentView != null) {
                currentView.cancelAnimation();
                currentView.onPause();
            }
            currentView = view;
            currentView.onResume();
            applyViewState(currentView);
            UnlockContract.Model.ModelState model = this.model.getModelState();
            currentView.playAnimation(model.getStepValue(), model.isDownloadShown(), new Consumer2<Void>() {
                @Override
                public void accept(Void aVoid) {
                    // Another switch may have replaced the view during the animation; the stale
                    // callback is then dropped, but switching is still cleared.
                    if (currentView == view) {
                        callback.accept(true);
                    }
                    switching = false;
                }
            });
        }else{
            callback.accept(false);
            switching = false;
        }


    }

    /**
     * Cancels any earlier pending step, then shows the unlock view (with background and steps) or
     * the charge view. The charge view is hidden only after resetScreenState has run.
     */
    private void applyViewState(UnlockContract.BaseUnlockView view) {
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        if (view == unlockView) {
            setUnlockVisible(true);
            unlockView.changeBackground(model);
            observeStep(model);
            // With no subscribeOn, resetScreenState and the hide of the charge view run
            // synchronously on the calling thread.
            pendingSubscription = Completable.fromAction(() -> resetScreenState())
                    .subscribe(new Action0() {
                               @Override
                               public void call() {
                                   if (chargeView != null) {
                                       chargeView.setVisibility(false, model);
                                   }
                               }
                           }
                            , RxUtils.logError(TAG + "_beforeAnim"));
        } else {
            setUnlockVisible(false);
            if (chargeView != null) {
                chargeView.setVisibility(true, model);
            }
        }
        refreshTime();
    }

    /**
     * Writes -1 to the system setting only while the unlock view is current.
     */
    private void resetScreenState() {
        if (currentView == unlockView) {
            Settings.System.putInt(getContext().getContentResolver(),
                    "xtc_screen_state", -1);
        }
    }

    /**
     * Reads currentView once into a local, so one view receives all battery fields even if
     * currentView changes.
     */
    private void showBattery(final UnlockContract.Model.ModelState modelState) {
        UnlockContract.BaseUnlockView view = currentView;
        if (null != view) {
            view.showBattery(modelState.getStepValue(), modelState.isScreenOn(),
                    modelState.isBatteryShown(), modelState.isDownloadShown(),
                    modelState.isOtaShown());
        }
    }


    /**
     * The OTA fields come from the download state, and the OTA flag comes from the model state.
     */
    private void showOta(final UnlockContract.Model.StateInfo downloadState, final UnlockContract.Model.ModelState modelState) {
        UnlockContract.BaseUnlockView view = currentView;
        if (null != view) {
            view.showOta(downloadState.getStep(),
                    downloadState.isClassMode(),
                    downloadState.isScreenOn(),
                    downloadState.getTime(),
                    modelState.isOtaShown());
        }
    }


    /**
     * Written by the step chains in updateStep and observeStep and read when the total arrives.
     */
    private int currentStep;
    private int totalStep;

    /**
     * Same chain as updateStep, but it reads the Step value from the model and always pushes the
     * result to the unlock view, whatever view is current.
     */
    private void observeStep(UnlockContract.Model model) {
        final UnlockContract.Model.CountProvider step = (UnlockContract.Model.CountProvider)
                model.getObservable("Step").get();
        if (step != null) {
            step.getUnreadCount().flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer unreadCount) {
                    currentStep = unreadCount;
                    return step.getTotalCount();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer totalCount) {
                            totalStep = totalCount;
                            unlockView.showStep(currentStep, totalStep);
                        }
                    });
        } else {
            Logger.warning(TAG, "updateStep step is null!");
        }
    }


    /**
     * Runs when the unlock finishes, whether by sliding, by dismissal, or automatically on
     * screen-on without a lock screen. It logs the unlock, resumes the pop controller and, when no
     * password or face unlock is set up, asks the wear detector to refresh.
     */
    @Override
    public void onComplete() {

        UnlockBehaviorLogger.logSlidingUnlock(context);
        popController.showText("com.brirevan.i3launcher.module.pop.unlock.UnlockGui.unlock");
        popController.onResume();

        final boolean lockPasswordShow = LockPasswordManager.getInstance(context).isPasswordSaved();
        final boolean faceShow = FaceUnlockManager.getInstance(context).queryAllSwitch();

        Logger.debug(TAG, "unlock: slide unlock "
                + " showLockPassword: " + lockPasswordShow
                + " showFaceUnlock: " + faceShow);

        if (!lockPasswordShow && !faceShow) {
            WearDetectManager.getInstance().refreshWearing();
        }
    }

    /**
     * Counts screen-ons only while the unlock view is current and stops past MAX_PLAY_NUMBER. For
     * example, playNumber 20 still passes and saves 21, after which every call returns early.
     */
    private void countScreenOn() {
        if(unlockView == currentView){
            //充电动画无需记录
        } else {
            return;
        }
        if (playNumber > MAX_PLAY_NUMBER) {
            return;
        }
        Completable.fromAction(new Action0() {
            @Override
            public void call() {

                // The increment and the save run on the io scheduler, so playNumber changes off
                // the main thread.
                boolean result = AppSettingsStore.saveAnimatorPlayNumber(context, ++playNumber);
                Logger.debug(TAG, "cumulativeScreenTimes:savePlayNumber=" + result + ",playNumber=" + playNumber);
            }
        }).subscribeOn(Schedulers.io()).subscribe(
                RxUtils.logCompletion(TAG + "_cumulativeScreenTimes")
                , RxUtils.logError(TAG + "_cumulativeScreenTimes"));
    }

    /**
     * Dismissal is treated exactly like a completed unlock.
     */
    @Override
    public void onDismiss() {
        onComplete();
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Both showing queries also require the view to be attached, so they are false after detach
     * even if currentView is unchanged.
     */
    public boolean isUnlockViewShowing() {
        return attached && currentView == unlockView;
    }

    public boolean isChargeViewShowing() {
        return attached && currentView == chargeView;
    }

    /**
     * Notifications are cleared only while the unlock view is attached and current.
     */
    public void clearNotification() {
        if (!isUnlockViewShowing()) {
            return;
        }
        unlockView.clearUnlockNotification();
    }

}

/*
 * Popup that fetches and shows a device binding code with its validity period, and closes itself
 * when the watch becomes bound, the user cancels, or the code expires. Attaching to a window
 * registers for EventBus events, starts a code request, registers a screen-on receiver and a
 * screen listener and takes a wake lock; detaching undoes each of these and cancels both Rx
 * subscriptions. Expiry is checked two ways: an Rx timer started for each shown code, and a
 * screen-on check of elapsed wall-clock time against codeTimestamp and expireTimeMillis. Closing
 * always goes through PopWindowManager.hideBindingCode.
 */
package com.brirevan.systemui.pop.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.CodeVerifyRepository;
import com.brirevan.i3launcher.DeviceInfo5;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.event.RefreshBindCodeEvent;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.bean.BindRandCodeResponse;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *title : 绑定码界面
 */
public class BindingCodeLayout extends RelativeLayout {
    public static final String TAG = "[verify]BindingCodeLayout";
    private final Context context;
    /**
     * Created lazily in acquireWakeLock and released on detach.
     */
    private PowerManager.WakeLock wakeLock;
    private CodeVerifyRepository bindCodeService;
    private TextView validTimeView;
    private TextView codeView;
    private LinearLayout codeContainer;
    private TextView titleView;
    /**
     * In-flight code request; cancelled before each new request and on detach so only the latest
     * response updates the views.
     */
    private Subscription codeSubscription;
    private Subscription expireSubscription;
    /**
     * Validity of the current code in milliseconds, set together with codeTimestamp when a code is
     * shown.
     */
    private int expireTimeMillis;


    /**
     * Wall-clock time the current code was shown, or -1 when none is; at or below zero the
     * screen-on receiver does nothing.
     */
    private long codeTimestamp = -1;
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (codeTimestamp <= 0) {
                return;
            }

            long now = System.currentTimeMillis();
            // Example: a code shown with 10 minutes validity has expireTimeMillis 600000, so a
            // screen-on more than 600000 ms after codeTimestamp closes the popup.
            if ((now - codeTimestamp) > expireTimeMillis) {
                Logger.info(TAG, "screen on and code expired");
                PopWindowManager.getInstance(context).hideBindingCode();
                // Resetting to -1 makes later screen-on broadcasts ignore this code.
                codeTimestamp = -1;

            }

        }
    };
    /**
     * Only screen-on acts, by renewing the wake lock; lock changes are ignored and screen-off is
     * only logged.
     */
    private IScreenDataService.IScreenListener screenListener = new IScreenDataService.IScreenListener() {
        @Override
        public void lockOn() {

        }

        @Override
        public void lockOff() {

        }

        @Override
        public void screenOn() {
            Logger.debug(TAG, "screenListener screenOn");
            acquireWakeLockAsync();
        }

        @Override
        public void screenOff() {
            Logger.debug(TAG, "screenListener screenOff");
        }
    };

    public BindingCodeLayout(Context context) {
        this(context,null);
    }

    public BindingCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BindingCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info(TAG, "onAttachedToWindow");
        EventBus.getDefault().register(this);
        // The request runs on every attach, so reopening the popup fetches a fresh code.
        requestBindCode();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered in onDetachedFromWindow; the two must stay paired,
        // since unregistering a receiver that was never registered throws.
        getContext().registerReceiver(screenOnReceiver, intentFilter);
        acquireWakeLockAsync();
        ScreenReceiver.getInstance(getContext()).setScreenListener(screenListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
        // Cancelling the timer keeps onCodeExpired from calling hideBindingCode after the view is
        // gone.
        if (expireSubscription != null && !expireSubscription.isUnsubscribed()) {
            expireSubscription.unsubscribe();
        }
        expireSubscription = null;

        if (codeSubscription != null && !codeSubscription.isUnsubscribed()) {
            codeSubscription.unsubscribe();
        }
        codeSubscription = null;

        getContext().unregisterReceiver(screenOnReceiver);

        // isHeld guards against releasing a lock that already timed out or was never acquired,
        // which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitServiceEvent event) {
        if (event == null) {
            return;
        }
        // Action value 4 is the only one handled; the log marks it as a successful bind.
        if (event.getAction() == 4) {
            Logger.info(TAG, "bind success ! ");
            PopWindowManager.getInstance(context).hideBindingCode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshBindCodeEvent event) {
        if (event == null) {
            return;
        }
        Logger.info(TAG, "onEventMainThread ShowBindCodeEvent");
        requestBindCode();
    }

    /**
     * SHOW_CODE shows the code block and an input prompt, start-aligned in white; CODE_EXPIRE
     * hides the code block and shows the expiry title centred in a fixed color.
     */
    private void updateState(final STATE state) {
        codeContainer.setVisibility(state == STATE.SHOW_CODE ? View.VISIBLE : View.GONE);
        titleView.setText(state == STATE.SHOW_CODE ? AppResources14.string.please_input_code : AppResources14.string.code_expire);
        titleView.setGravity(state == STATE.SHOW_CODE ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(state == STATE.SHOW_CODE ? getResources().getColor(AppResources14.color.white) : Color.parseColor(
                "#FF2622"));
    }


    /**
     * Stops before touching the views when there is no network (after a toast) or the watch is
     * already bound, so in those cases the earlier code and texts stay on screen. Otherwise it
     * clears both text views, cancels any earlier request and subscribes to a new one.
     */
    private void requestBindCode() {
        if (context == null) {
            return;
        }

        if (bindCodeService == null) {
            // Created once and reused for later requests.
            bindCodeService = new CodeVerifyRepository(context);
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, context.getString(AppResources14.string.netword_not_available));
            return;
        }

        if (WatchUtil.isBound()) {
            Logger.debug(TAG, "is bind");
            return;
        }

        final Context context = this.context;
        validTimeView.setText("");
        codeView.setText("");
        if (codeSubscription != null && !codeSubscription.isUnsubscribed()) {
            Logger.info(TAG, "mSubscription unSubscribe");
            codeSubscription.unsubscribe();
            codeSubscription = null;
        }
        codeSubscription = bindCodeService.requestBindRandCode(new DeviceInfo5(context).getDeviceId(),
                                                               WatchUtil.isBound())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        showResponse((BindRandCodeResponse) response);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warning(TAG, "getBindRandCode", e);
                        // An error after the watch has bound is ignored; otherwise the popup
                        // switches to the expired look but stays open, and the expiry timer is
                        // left as it is.
                        if (WatchUtil.isBound()) {
                            return;
                        }
                        updateState(STATE.CODE_EXPIRE);
                    }

                    // Reads the validity in minutes from the response and clamps it to at least 1:
                    // "10" gives 10 minutes, while "0", "-3" or an unparsable string give 1
                    // minute, which is 60000 ms.
                    public void showResponse(BindRandCodeResponse response) {
                        if (WatchUtil.isBound()) {
                            return;
                        }

                        if (response == null) {
                            Logger.info(TAG, "bindRandCodeResponse is null");
                            return;
                        }

                        Logger.info(TAG, "response : " + response);
                        String randCode = response.getRandcode();
                        codeView.setText(randCode);


                        String effectiveTimeStr = response.getEffectiveTime();
                        int effectiveTime = 0;
                        try {
                            effectiveTime = Integer.parseInt(effectiveTimeStr);
                        } catch (Exception e) {
                            Logger.error(TAG, "", e);
                        }
                        effectiveTime = effectiveTime > 1 ? effectiveTime : 1;

                        validTimeView.setText(String.format(context.getString(AppResources14.string
                                                                                      .ten_minute_expire),
                                                            effectiveTime));
                        updateState(STATE.SHOW_CODE);
                        // Timer and timestamp are both set here, so either the timer or a later
                        // screen-on check can close the popup.
                        setExpireAlarm(effectiveTime);
                        codeTimestamp = System.currentTimeMillis();
                        expireTimeMillis = effectiveTime * 60 * 1000;
                    }
                });
    }

    /**
     * Replaces any earlier timer so only the most recent code's expiry fires. The delay uses long
     * arithmetic, so 10 minutes gives 600000 ms. The timer waits on the background scheduler and
     * delivers on the main thread, where the popup is hidden; errors are only logged.
     */
    private void setExpireAlarm(int minute) {
        final BindingCodeLayout thisLayout = this;
        if (expireSubscription != null && !expireSubscription.isUnsubscribed()) {
            expireSubscription.unsubscribe();
        }

        long timeMills = minute * 60L * 1000L;
        expireSubscription = Observable
                .timer(timeMills, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.background())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(aLong -> thisLayout.onCodeExpired(aLong), RxUtils.errorLogger(TAG));
    }

    /**
     * An Rx timer emits once, so unsubscribing here just drops the finished subscription early.
     */
    private void onCodeExpired(Long aLong) {
        Logger.info(TAG, "code expire");
        PopWindowManager.getInstance(context).hideBindingCode();
        if (expireSubscription != null && !expireSubscription.isUnsubscribed()) {
            expireSubscription.unsubscribe();
        }
    }

    enum STATE {
        SHOW_CODE, CODE_EXPIRE
    }

    /**
     * Inflates through a ContextThemeWrapper so the views pick up the CustomTitleBar style; the
     * cancel button closes the popup the same way expiry does.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(new ContextThemeWrapper(context,
                                                                                    AppResources14.style.CustomTitleBar));

        View view = layoutInflater.inflate(AppResources14.layout.layout_bind_code, this);
        codeView = (TextView) view.findViewById(AppResources14.id.tv_bind_code_number);
        validTimeView = (TextView) view.findViewById(AppResources14.id.tv_bind_code_valite_time);
        codeContainer = (LinearLayout) view.findViewById(AppResources14.id.ll_bind_code_code);
        titleView = (TextView) view.findViewById(AppResources14.id.tv_bind_code_title);

        view.findViewById(AppResources14.id.tv_bind_code_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "点击了 取消");
                PopWindowManager.getInstance(context).hideBindingCode();
            }
        });
    }

    /**
     * Hands acquireWakeLock to RxUtils.runAsync instead of calling it inline; this runs on attach
     * and on every screen-on.
     */
    private void acquireWakeLockAsync() {
        final BindingCodeLayout thisLayout = this;
        RxUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                thisLayout.acquireWakeLock();
            }
        });
    }

    /**
     * The lock combines FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP, so acquiring it turns the
     * screen on. Releasing a held lock first keeps at most one hold, so the single release on
     * detach frees it, and each call restarts the timeout at 2 * 60 * 1000 = 120000 ms.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // If the power service is unavailable no lock is created and the method returns at the
            // null check below.
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                                          PowerManager.FULL_WAKE_LOCK, "launcher:BindingCodeLayout");
            }
        }

        if (wakeLock == null) {
            return;
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        wakeLock.acquire(2 * 60 * 1000);
    }
}

/*
 * Runs as a started Android service while a headset is connected. It gathers two kinds of samples
 * and periodically folds them into local database rows, then asks HeadsetManager to upload them.
 * On creation it fetches and pushes device settings, starts a one-minute upload timer, polls an
 * integer reading every three seconds into decibelFragments, and seeds useFragments with the
 * current play mode; play-mode notifications from the headset append further UseFragment entries.
 * Every sixty minutes, on a HeadsetUploadRequestEvent and on destroy, uploadEvent aggregates
 * readings per hour and turns on/off transitions into per-hour durations. decibelLock and useLock
 * guard the two lists, which Rx io threads and headset callbacks share.
 */
package com.brirevan.headset;

import org.greenrobot.eventbus.EventBus;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.SingleSubscriber;
import rx.CompletableSubscriber;
import rx.Completable;
import rx.Single;
import rx.Observable;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.headset.entity.DbHeadsetDecibel;
import com.brirevan.headset.entity.DbHeadsetUseDuration;
import com.brirevan.headset.entity.SettingEntity;
import com.brirevan.headset.protocol.IHeadset;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RetryWithDelay2;
import com.brirevan.i3launcher.HeadsetStorage;
import com.brirevan.i3launcher.HeadsetConnectStateAdapter;
import com.brirevan.i3launcher.HeadsetUploadEvent;
import com.brirevan.i3launcher.HeadsetUploadRequestEvent;
import com.brirevan.i3launcher.HeadsetApiService;
import com.brirevan.i3launcher.HeadsetDevice;
import com.brirevan.i3launcher.DateUtil2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.ultraframework.bluetooth.BluetoothDeviceEx;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：播放状态监听
 */
public class HeadsetSimpleService extends Service implements IHeadset.ControlListener {
    private static final String TAG = "HeadsetSimpleService";

    /**
     * Serves both as the numeric zero (reset value, zero checks, Calendar fields) and as list
     * index 0, so useFragments.add(NO_VALUE, ...) inserts at the front and get(NO_VALUE) reads the
     * first element; changing it would shift all of these at once.
     */
    public static final int NO_VALUE = 0;

    /** 应该播放 */
    private static final int STATE_ON = 1;
    /**
     * Seconds between readings in collectDecibel.
     */
    private static final long DECIBEL_INTERVAL_SECONDS = 3;
    /**
     * Number of one-minute ticks from startTiming before an upload is triggered; since the first
     * tick comes a minute after subscription, the first upload happens about sixty minutes after
     * onCreate.
     */
    private static final long UPLOAD_THRESHOLD_MINUTES = 60;

    /** 1分钟上传计时流逝 */
    private int uploadDuration;

    /**
     * Holds the long-lived Rx work (settings fetch and commands, both interval streams, the
     * warnApp request) so onDestroy can cancel it together; the play-status, initial wear-status
     * and upload chains are not added here and so are not cancelled by it.
     */
    private CompositeSubscription subscriptions;
    /**
     * Guards useFragments; taken by initPlayWearStatus, onResultReceived and cumulateUseDuration,
     * which run on different threads.
     */
    private final ReentrantLock useLock = new ReentrantLock();

    private HeadsetManager headsetManager;
    private IHeadset headset;
    /**
     * Obtained once in onCreate from headset.getHeadsetInfo(); initPlayWearStatus reads the
     * starting play mode from it, while commandSetting and collectDecibel call getHeadsetInfo()
     * afresh on each use.
     */
    private HeadsetDevice wearStatusReader;
    /**
     * Positive readings not yet aggregated, in arrival order; cumulateDecibel relies on the first
     * and last entries being the oldest and newest.
     */
    private List<DecibelFragment> decibelFragments;
    /**
     * Guards decibelFragments between the collector subscriber and cumulateDecibel's
     * copy-and-remove.
     */
    private final ReentrantLock decibelLock = new ReentrantLock();
    /**
     * Time-ordered play-state changes since the last aggregation; the first entry is the state
     * carried over from the previous window, and cumulateUseDuration measures durations from an
     * in-use entry to the not-in-use entry right after it.
     */
    private List<UseFragment> useFragments;

    /**
     * A play-state sample: the moment it was recorded and whether the mode then equalled STATE_ON.
     * cumulateUseDuration rewrites collectTime of the carried-over entry, so instances are not
     * fixed once created.
     */
    static class UseFragment {

        /**
         * Milliseconds since the epoch from System.currentTimeMillis().
         */
        long collectTime;

        /**
         * True when the reported play mode equalled STATE_ON; any other value counts as not in
         * use.
         */
        boolean isUse;

        public UseFragment(long collectTime, boolean isUse) {
            this.collectTime = collectTime;
            this.isUse = isUse;
        }

        /**
         * Formats collectTime to the second for the debug log of the copied list in
         * cumulateUseDuration.
         */
        @Override
        public String toString() {
            return "{" +
                    "collectTime=" + DateUtil2.format("yyyy-MM-dd HH:mm:ss", collectTime) +
                    ", isUse=" + isUse +
                    '}';
        }
    }

    /**
     * One positive reading from collectDecibel and when it was taken.
     */
    static class DecibelFragment {

        /**
         * Wall-clock milliseconds at which the subscriber stored the reading, used to bucket it by
         * hour.
         */
        long collectTime;

        /**
         * Always greater than zero because collectDecibel filters out zero and negative readings
         * before this object is built.
         */
        int decibel;

        public DecibelFragment(long collectTime, int decibel) {
            this.collectTime = collectTime;
            this.decibel = decibel;
        }

        /**
         * Formats collectTime to the second for the debug log of the pending list in
         * cumulateDecibel.
         */
        @Override
        public String toString() {
            return "{" +
                    "collectTime=" + DateUtil2.format("yyyy-MM-dd HH:mm:ss", collectTime) +
                    ", decibel=" + decibel +
                    '}';
        }
    }

    /**
     * Returning null means clients cannot bind; the service only runs when started and ends itself
     * through stopSelf.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate() called");

        // The same headset object receives this service as control listener and later carries
        // every command; the listeners registered here are removed again in onDestroy.
        headsetManager = HeadsetManager.getInstance(this);
        headset = headsetManager.getHeadset();
        headset.setControlListener(this);
        wearStatusReader = headset.getHeadsetInfo();
        headsetManager.addListener(this);
        headsetManager.addConnectStateChangListener(connectStateListener);
        decibelFragments = new ArrayList<>();
        useFragments = new ArrayList<>();
        decibelDao = new DatabaseDao<>(this, DbHeadsetDecibel.class, "i3launcher.db");
        useDurationDao = new DatabaseDao<>(this, DbHeadsetUseDuration.class, "i3launcher.db");
        subscriptions = new CompositeSubscription();
        apiService = new HeadsetApiService(this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        // These start-up calls rely on the DAOs, lists, subscription set and apiService assigned
        // above; each launches its own background work and returns at once.
        applySetting();
        startTiming();
        collectDecibel();
        initPlayWearStatus();

    }

    /**
     * Fetches the remote setting for the current headset, stores it on success, and in every case
     * then pushes the effective setting to the device through commandSetting. Also run again
     * whenever a HeadsetUploadEvent arrives.
     */
    private void applySetting() {
        BluetoothDevice device = headset.getDevice();

        // The device address is hashed with md5Hex before it is sent; with no bound device an
        // empty string is passed instead.
        String deviceAddress = device != null ? HeadsetUtils.md5Hex(device.getAddress()) : "";
        subscriptions.add(apiService.getSetting(deviceAddress)
                .subscribeOn(Schedulers.io())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both success and error, so the headset is
                        // still configured from the stored or default setting when the network
                        // request fails.
                        commandSetting();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onSettingReceived((SettingEntity) o);
                    }

                    public void onSettingReceived(SettingEntity settingEntity){
                        Logger.debug(TAG, "applySetting() called with: settingEntity = [" + settingEntity + "]");
                        // Saving here, before termination, means commandSetting reads this fresh
                        // setting from storage rather than an older copy.
                        HeadsetStorage.saveSetting(HeadsetSimpleService.this,settingEntity);
                    }}, new Action1() {
                    @Override
                    public void call(Object o) {
                        onSettingError((Throwable) o);
                    }

                    public void onSettingError(Throwable throwable){
                        throwable.printStackTrace();
                            Logger.debug(TAG, "applySetting() called with: throwable = [" + throwable + "]",throwable);
                    }
                }));
    }

    /**
     * Writes the effective setting to the headset on an io thread and treats the attempt as failed
     * unless all four setting commands report success.
     */
    private void commandSetting() {
        SettingEntity finalSetting = HeadsetStorage.getSetting(HeadsetSimpleService.this);
        // Storage yields null when nothing has been saved yet, so first-time use falls back to
        // HeadsetUtils.defaultSettings().
        if (finalSetting == null){
            finalSetting = HeadsetUtils.defaultSettings();
        }
        Logger.debug(TAG, "commandSetting() called with: finalSetting = [" + finalSetting + "]");
        final SettingEntity settingEntity = finalSetting;

        // The Completable body performs blocking device writes; Completable.create is cold, so
        // every resubscription caused by retryWhen repeats all the writes from the start, nickname
        // and alias included.
        subscriptions.add(Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber o){
                runCommands(o);
            }

            // The safe flag is sent as a single byte, 1 when isSafe() is true and 0 otherwise,
            // followed by the safe value and warn time as integers.
            public void runCommands(CompletableSubscriber emitter){
                // 命令下发
                boolean safeCmdSuccess = headset.getHeadsetInfo()
                        .writeByteValue((byte) (settingEntity.isSafe() ? 1 : 0));
                boolean safeValueCmdSuccess = headset.getHeadsetInfo()
                        .writeIntValue(settingEntity.getSafeValue());
                boolean warnCmdSuccess = headset.getHeadsetInfo().sendIntCommand(settingEntity.getWarnTime());
                // Its result is the fourth one required by the success check below.
                boolean alarmCmdSuccess = headset.getHeadsetInfo().checkIntStatus(10);

                // 设置连接耳机的昵称
                String accountName = FeatureSwitch2.getAccountName(HeadsetSimpleService.this);
                // Both start false so the log shows false when no account name is set and the
                // nickname steps are skipped.
                boolean accountCmdSuccess = false;
                boolean setAlias = false;
                // Nickname and alias are only written when an account name exists; their results
                // are logged but do not affect completion.
                if (!TextUtils.isEmpty(accountName)) {
                    accountCmdSuccess = headset.getHeadsetInfo().sendStringCommand(accountName);
                    // The alias text comes from the headset_whos_headset string resource with the
                    // account name substituted by MessageFormat.
                    setAlias = BluetoothDeviceEx.setAliasName(headset.getDevice(),
                            MessageFormat.format(getString(R.string.headset_whos_headset), accountName));
                }

                Logger.debug(TAG, "commandSetting() called with: safeSucc = [" + safeCmdSuccess + "]"
                        + " safeValueSucc = [" + safeValueCmdSuccess + "]" + " durationSucc = [" + warnCmdSuccess
                        + "]" + " intervalSucc = [" + alarmCmdSuccess + "]" + " accountName = [" + accountName
                        + " accountNameSucc = [" + accountCmdSuccess + "]" + " setAlias = [" + setAlias + "]");

                // Any false among the four command results raises an error, which is handed to
                // RetryWithDelay2(3, 3000) through retryWhen; alias and nickname results play no
                // part here.
                if (safeCmdSuccess && safeValueCmdSuccess && warnCmdSuccess && alarmCmdSuccess) {
                    emitter.onCompleted();
                } else {
                    emitter.onError(new IllegalStateException("commandSetting UnknownError"));
                }
            }
        }).toObservable()
                .retryWhen(new RetryWithDelay2(3, 3000))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Logger.debug(TAG, "commandSetting() called with: o = [" + o + "]");
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onCommandError((Throwable) o);
                    }

                    public void onCommandError(Throwable throwable){
                            throwable.printStackTrace();
                            Logger.debug(TAG, "commandSetting() called with: throwable = [" + throwable + "]",throwable);
                    }
                }));
    }

    /**
     * Counts elapsed minutes and triggers an upload every UPLOAD_THRESHOLD_MINUTES ticks.
     */
    private void startTiming() {
        subscriptions.add(Observable.interval(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long aLong){
                        // Only this callback touches uploadDuration, so it advances once per
                        // minute; after 60 ticks it reaches 60, is reset to 0, and ticks 61 to 120
                        // lead to the next upload.
                        uploadDuration++;
                        Logger.debug(TAG, "startTiming() called with: mUploadDuration = [" + uploadDuration + "]");
                        if (uploadDuration >= UPLOAD_THRESHOLD_MINUTES) {
                            uploadDuration = NO_VALUE;
                            // Calls uploadEvent directly on the timer thread instead of posting
                            // through EventBus; it reaches the same handler body either way.
                            uploadEvent(new HeadsetUploadRequestEvent());
                        }
                    }}, new Action1() {
                    @Override
                    public void call(Object o) {
                        onTimingError((Throwable) o);
                    }

                    public void onTimingError(Throwable throwable){
                            throwable.printStackTrace();
                            Logger.debug(TAG, "startTiming() called with: throwable = [" + throwable + "]",throwable);
                    }
                }));
    }

    /**
     * Polls the headset every DECIBEL_INTERVAL_SECONDS seconds and keeps each positive reading
     * with a timestamp; these accumulate until cumulateDecibel drains them.
     */
    private void collectDecibel() {
        // interval emits 0, 1, 2 and so on every 3 seconds, starting 3 seconds after subscription;
        // the tick value is passed into readDecibel only for log throttling.
        subscriptions.add(Observable.interval(DECIBEL_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return readDecibel((Long) o);
                    }

                    public Observable<Integer> readDecibel(final Long tick) {
                        return Single.create(new Single.OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                emit((SingleSubscriber<? super Integer>) o);
                            }

                            // Reads the value through getHeadsetInfo().getBatteryLevel() and
                            // treats the returned integer as the decibel reading.
                            public void emit(SingleSubscriber<? super Integer> subscriber){
                                    Integer readDecibel = headset.getHeadsetInfo()
                                            .getBatteryLevel();
                                    // With one tick every 3 seconds, tick % 20 == 0 logs one
                                    // reading per 60 seconds (ticks 0, 20, 40 ...) instead of
                                    // every poll.
                                    if ( tick % 20 == 0){
                                    Logger.debug(TAG, "collectDecibel() called with: readDecibel = [" + readDecibel + "]");
                                    }
                                    // A null reading becomes an error; under flatMap that error
                                    // terminates the whole interval stream, so onCollectError is
                                    // called and polling does not resume while the service lives.
                                    if (readDecibel == null) {
                                        subscriber.onError(
                                                new IllegalStateException("readDecibelStatus UnknownError"));
                                    } else {
                                        subscriber.onSuccess(readDecibel);
                                    }
                            }
                        }).toObservable();
                    }
                })
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isPositive((Integer) o);
                    }

                    // Zero and negative readings are dropped, so they never reach decibelFragments
                    // or the hourly aggregates.
                    public Boolean isPositive(Integer decibel){
                            return decibel > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onDecibelCollected((Integer) o);
                    }

                    // The timestamp is taken when the reading arrives here, not when it was
                    // requested; the lock keeps the append from interleaving with
                    // cumulateDecibel's copy-and-remove.
                    public void onDecibelCollected(Integer decibel){
                        try {
                            decibelLock.lock();
                            decibelFragments.add(new DecibelFragment(System.currentTimeMillis(), decibel));
                        } finally {
                            decibelLock.unlock();
                        }
                    }}, new Action1() {
                    @Override
                    public void call(Object o) {
                        onCollectError((Throwable) o);
                    }

                    public void onCollectError(Throwable throwable){
                            throwable.printStackTrace();
                            Logger.debug(TAG, "collectDecibel() called with: throwable = [" + throwable + "]",throwable);
                    }
                }));
    }

    /**
     * Records the play mode at service start as the first entry of useFragments, so a session
     * already playing when the service starts is counted from this moment.
     */
    private void initPlayWearStatus() {
        Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber o) {
                loadWearStatus(o);
            }

            // The status code is read and logged only; the play mode alone decides the
            // UseFragment.
            public void loadWearStatus(CompletableSubscriber emitter){
                    Integer readWearStatus = wearStatusReader.getStatusCode();
                    Integer readPlayStatus = wearStatusReader.getMode();

                    Logger.debug(TAG, "initPlayWearStatus() called with: readWearStatus = ["
                            + readWearStatus + "] readPlayStatus = [" + readPlayStatus + "]");

                    // A null mode adds nothing and the Completable still completes, leaving
                    // useFragments to be filled by later notifications.
                    if (readPlayStatus != null) {
                        try {
                            useLock.lock();
                            // Inserted at index 0 rather than appended, so it precedes any
                            // play-status notification that onResultReceived added before this
                            // background read finished.
                            useFragments.add(NO_VALUE,
                                    new UseFragment(System.currentTimeMillis(), readPlayStatus == STATE_ON));
                        } finally {
                            useLock.unlock();
                        }
                    }
                    emitter.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action0() {
                    @Override
                    public void call() {

            }}, new Action1() {
                    @Override
                    public void call(Object o) {
                        onInitError((Throwable) o);
                    }

                    public void onInitError(Throwable throwable){
                            throwable.printStackTrace();
                            Logger.debug(TAG, "initPlayWearStatus() called with: throwable = [" + throwable + "]");
                    }
                });
    }

    private DatabaseDao<DbHeadsetDecibel> decibelDao;
    private DatabaseDao<DbHeadsetUseDuration> useDurationDao;

    /**
     * All three cases call stopSelf, which leads to onDestroy and with it a final upload of the
     * collected data.
     */
    private IHeadset.ConnectStateListener connectStateListener = new HeadsetConnectStateAdapter() {
        @Override
        public void onBleDisconnected(BluetoothDevice device) {
            super.onBleDisconnected(device);
            Logger.debug(TAG, "onBleDisconnected() device = [" + device + "]");
            stopSelf();
        }

        @Override
        public void onDisconnected2(BluetoothDevice device) {
            super.onDisconnected2(device);
            Logger.debug(TAG, "onDisconnected() device = [" + device + "]");
            stopSelf();
        }

        @Override
        public void onBluetoothClosed() {
            super.onBluetoothClosed();
            Logger.debug(TAG, "onBtClose() ");
            stopSelf();
        }
    };

    /**
     * Status notifications are only logged; they change no stored state.
     */
    @Override
    public void onStatusChanged(Integer status) {
        Logger.debug(TAG, "onWearStatusNotify() called with: status = [" + status + "]");
    }

    /**
     * Each play-status notification is recorded as a UseFragment on an io thread; a status equal
     * to STATE_ON marks the start of use and any other value marks its end.
     */
    @Override
    public void onResultReceived(final Integer status) {

        Logger.debug(TAG, "onPlayStatusNotify() called with: status = [" + status + "]");
        Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber o) {
                updatePlayStatus(o);
            }

            public void updatePlayStatus(CompletableSubscriber emitter){
                    try {
                        useLock.lock();
                        useFragments.add(new UseFragment(System.currentTimeMillis(), status == STATE_ON));
                    } finally {
                        useLock.unlock();
                        // onCompleted sits in the finally block, so the Completable finishes right
                        // after the lock is released.
                        emitter.onCompleted();
                    }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action0() {
                    @Override
                    public void call() {

            }}, new Action1() {
                    @Override
                    public void call(Object o) {
                        onPlayStatusError((Throwable) o);
                    }

                    public void onPlayStatusError(Throwable throwable){
                            throwable.printStackTrace();
                            Logger.debug(TAG, "onPlayStatusNotify() throwable = [" + throwable + "]");
                    }
                });
    }

    /**
     * Forwards the reported duration to the server through apiService.warnApp; success is ignored
     * and failures are only logged.
     */
    @Override
    public void onErrorReceived(final Integer duration) {
        Logger.debug(TAG, "onPlayRemindNotify() duration = [" + duration + "]");

        HeadsetStorage.getSetting(this);
        subscriptions.add(apiService
                .warnApp(duration)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleSubscriber<String>() {
                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                                Logger.debug(TAG, "warnApp() error = [" + throwable + "]");
                            }

                            @Override
                            public void onSuccess(String s) {

                            }
                        }
                ));
    }


    /** 按小时合并采集到的分贝数据 */
    private Single<Boolean> cumulateDecibel() {
        // Drains decibelFragments into at most two hourly database rows: the hour of the oldest
        // reading and the hour of the newest. The body runs under decibelLock, so readings
        // arriving meanwhile wait on the lock and land in the next round.
        return Single.create(new Single.OnSubscribe()
                {
                    @Override
                    public void call(Object o) {
                        emit((SingleSubscriber<? super Boolean>) o);
                    }

                    public void emit(SingleSubscriber<? super Boolean> subscriber){
                            try {
                                decibelLock.lock();
                                Logger.debug(TAG, "cumulateDecibel() called with: mDecibelFragments = ["
                                        + decibelFragments + "]");
                                // Nothing collected means nothing to store; false is emitted, but
                                // uploadEvent continues with use durations anyway.
                                if (CollectionUtils3.isEmpty(decibelFragments)){
                                    subscriber.onSuccess(false);
                                    return;
                                }
                                // Works on a copy so that the removeAll later drops exactly these
                                // entries from the live list.
                                List<DecibelFragment> tempDecibelFragments = new ArrayList<>(decibelFragments);

                                // 按 1h 合并
                                DecibelFragment decibelFragment0 = tempDecibelFragments.get(NO_VALUE);
                                int size = tempDecibelFragments.size();
                                DecibelFragment decibelFragmentSize = tempDecibelFragments.get(size - 1);
                                String hour0 = HeadsetUtils.formatHour(decibelFragment0.collectTime);
                                String hourSize = HeadsetUtils.formatHour(decibelFragmentSize.collectTime);
                                // dateHour is the key of an hourly row; an empty result makes
                                // insertUpdateDecibel create a new row, otherwise it merges into
                                // the first returned one.
                                List<DbHeadsetDecibel> headsetDecibels0 = decibelDao.queryByColumnName("dateHour", hour0);
                                // When the oldest and newest readings share an hour, every reading
                                // is folded into one aggregate. Example: readings 50, 60 and 55
                                // give min 50, max 60, sum 165 and count 3.
                                if (hour0.equals(hourSize)) {
                                    int minDecibel = decibelFragment0.decibel;
                                    int maxDecibel = decibelFragment0.decibel;
                                    int decibelSum = 0;
                                    for (DecibelFragment decibelFragment : tempDecibelFragments) {
                                        minDecibel = Math.min(decibelFragment.decibel, minDecibel);
                                        maxDecibel = Math.max(decibelFragment.decibel, maxDecibel);
                                        decibelSum += decibelFragment.decibel;
                                    }

                                    boolean insertUpdate = insertUpdateDecibel(decibelFragment0.collectTime,headsetDecibels0,
                                            minDecibel, maxDecibel, decibelSum, tempDecibelFragments.size());

                                    // 已完成
                                    decibelFragments.removeAll(tempDecibelFragments);

                                    subscriber.onSuccess(insertUpdate);
                                } else {
                                    // Readings span different hours, so they are split into a
                                    // first-hour bucket and a last-hour bucket written separately.
                                    // Only readings whose hour equals hour0 or hourSize enter a
                                    // bucket; all copied readings are removed below either way.
                                    List<DbHeadsetDecibel> headsetDecibelsSize =
                                            decibelDao.queryByColumnName("dateHour", hourSize);

                                    // Each bucket's min and max start from its own boundary
                                    // reading, which belongs to that bucket, while sums and counts
                                    // start at zero and pick that reading up in the loop. Example:
                                    // 50 at 10:59, then 70 and 65 after 11:00 give 50/50/50/1 and
                                    // 65/70/135/2.
                                    int data0MinDecibel = decibelFragment0.decibel;
                                    int data0MaxDecibel = decibelFragment0.decibel;
                                    int data0DecibelSum = 0;
                                    int data0CollectCount = 0;
                                    int dataSizeMinDecibel = decibelFragmentSize.decibel;
                                    int dataSizeMaxDecibel = decibelFragmentSize.decibel;
                                    int dataSizeDecibelSum = 0;
                                    int dataSizeSize = 0;
                                    for (DecibelFragment decibelFragment : tempDecibelFragments) {
                                        String dateHour = HeadsetUtils.formatHour(decibelFragment.collectTime);
                                        if (dateHour.equals(hour0)) {
                                            data0MinDecibel = Math.min(decibelFragment.decibel, data0MinDecibel);
                                            data0MaxDecibel = Math.max(decibelFragment.decibel, data0MaxDecibel);
                                            data0DecibelSum += decibelFragment.decibel;
                                            ++data0CollectCount;
                                        } else if (dateHour.equals(hourSize)) {
                                            dataSizeMinDecibel = Math.min(decibelFragment.decibel, dataSizeMinDecibel);
                                            dataSizeMaxDecibel = Math.max(decibelFragment.decibel, dataSizeMaxDecibel);
                                            dataSizeDecibelSum += decibelFragment.decibel;
                                            ++dataSizeSize;
                                        }
                                    }

                                    // The two writes are independent; the emitted result is true
                                    // only if both succeed, yet the fragments are removed even if
                                    // one fails.
                                    boolean insertUpdate0 = insertUpdateDecibel(decibelFragment0.collectTime, headsetDecibels0,
                                            data0MinDecibel, data0MaxDecibel, data0DecibelSum, data0CollectCount);
                                    boolean insertUpdateSize = insertUpdateDecibel(decibelFragmentSize.collectTime,
                                            headsetDecibelsSize, dataSizeMinDecibel, dataSizeMaxDecibel,
                                            dataSizeDecibelSum, dataSizeSize);

                                    // 已完成
                                    decibelFragments.removeAll(tempDecibelFragments);
                                    subscriber.onSuccess(insertUpdate0 && insertUpdateSize);
                                }
                            } catch (Exception e) {
                                // The finally still unlocks after onError; an exception thrown
                                // before removeAll leaves the fragments in place for the next
                                // round.
                                subscriber.onError(e);
                                return;
                            } finally {
                                decibelLock.unlock();
                            }
                    }
                }).onErrorReturn(new Func1() {
            // Turning errors into false keeps uploadEvent's chain going into cumulateUseDuration
            // and the upload.
            @Override
            public Object call(Object o) {
                return recover((Throwable) o);
            }

            public Boolean recover(Throwable throwable){
                    throwable.printStackTrace();
                    Logger.debug(TAG, "cumulateDecibel() throwable = [" + throwable + "]");
                    return false;
            }
        });
    }

    /**
     * Writes one hourly aggregate: inserts a new DbHeadsetDecibel when no row exists for the hour,
     * or merges into the first existing row. Keeping sum and count instead of an average lets
     * later merges stay exact, since the average is sum / count.
     */
    private boolean insertUpdateDecibel(long collectTime, List<DbHeadsetDecibel> existing, int minDecibel,
                                        int maxDecibel, int decibelSum, int collectCount) {
        if (CollectionUtils3.isEmpty(existing)) {
            DbHeadsetDecibel headsetDecibel = new DbHeadsetDecibel(HeadsetUtils.formatDate(collectTime),
                    HeadsetUtils.formatHourOfDay(collectTime), HeadsetUtils.formatHour(collectTime), maxDecibel,
                    minDecibel, decibelSum, collectCount);

            boolean insert = decibelDao.insert(headsetDecibel);
            Logger.debug(TAG, "insertUpdateDecibel() called with: insert = [" + insert + "]");
            return insert;
        } else {
            // Merge rule: keep the lower minimum and higher maximum, add sums and counts, and
            // stamp updateTime. Example: stored min 40, max 70, sum 500, count 10 plus new min 50,
            // max 80, sum 130, count 2 gives 40, 80, 630 and 12.
            DbHeadsetDecibel first = existing.get(NO_VALUE);
            first.setMinDecibel(Math.min(first.getMinDecibel(), minDecibel));
            first.setMaxDecibel(Math.max(first.getMaxDecibel(), maxDecibel));
            first.setUpdateTime(System.currentTimeMillis());
            first.setCollectCount(first.getCollectCount() + collectCount);
            first.setDecibelSum(first.getDecibelSum() + decibelSum);

            boolean update = decibelDao.update(first);
            Logger.debug(TAG, "insertUpdateDecibel() called with: update = [" + update + "]");
            return update;
        }
    }

    /**
     * Turns the recorded on/off transitions into per-hour usage durations and stores them, then
     * resets useFragments to a single entry holding the current state.
     */
    private Single<Boolean> cumulateUseDuration() {
        return Single.create(new Single.OnSubscribe()
        {
            @Override
            public void call(Object o) {
                emit((SingleSubscriber<? super Boolean>) o);
            }

            // The whole body runs under useLock, so no notification can add to useFragments
            // between the copy and the removeAll below.
            public void emit(SingleSubscriber<? super Boolean> subscriber){
                    try {
                        useLock.lock();
                        List<UseFragment> tempUseFragment = new ArrayList<>(useFragments);
                        // A not-in-use fragment stamped now is appended to the copy only, closing
                        // any session still in progress so its time so far is counted; it never
                        // enters the live list.
                        tempUseFragment.add(new UseFragment(System.currentTimeMillis(), false));
                        Logger.debug(TAG, "cumulateUseDuration() called with: tempFragment = ["
                                + tempUseFragment + "]");

                        // With the added entry the copy has at least one element; fewer than two
                        // means useFragments was empty, so there is nothing to measure and false
                        // is emitted.
                        if (tempUseFragment.size() >= 2) {
                            // 当前
                            long collectTime = tempUseFragment.get(0).collectTime;
                            String date = HeadsetUtils.formatHour(collectTime);
                            // The existing-row lookup uses the first fragment's formatHour value
                            // against the "date" column; only the first merged duration below is
                            // added to a row found here.
                            List<DbHeadsetUseDuration> query = useDurationDao.queryByColumnName("date", date);

                            List<DbHeadsetUseDuration> headsetUseDurations = new ArrayList<>();
                            final int size = tempUseFragment.size();
                            // Only adjacent pairs where an in-use entry is directly followed by a
                            // not-in-use entry form a session. Example: on at 10:00, on at 10:30,
                            // off at 10:50 yields one 20-minute session from 10:30, since the
                            // first pair has no off entry.
                            for (int i = 1; i < size; i++) {
                                UseFragment tempUseFragment2 = tempUseFragment.get(i - 1);
                                UseFragment fragment2 = tempUseFragment.get(i);
                                if (!fragment2.isUse) {
                                    if (tempUseFragment2 != null && tempUseFragment2.isUse) {

                                        List<DbHeadsetUseDuration> hourUseDurations = splitUseDuration(
                                                tempUseFragment2.collectTime, fragment2.collectTime);
                                        headsetUseDurations.addAll(hourUseDurations);
                                    }
                                }
                            }

                            // 同日合并
                            mergeSameDateDurations(headsetUseDurations);
                            // When a row was found, the first merged entry's duration is added to
                            // it and that entry is removed so it is not inserted again; the rest
                            // go in as new rows through insertForBatch.
                            if (!CollectionUtils3.isEmpty(headsetUseDurations)) {
                                if (!CollectionUtils3.isEmpty(query)) {
                                    DbHeadsetUseDuration singleUseDuration = headsetUseDurations.get(NO_VALUE);
                                    DbHeadsetUseDuration dbHeadsetUseDuration = query.get(NO_VALUE);
                                    dbHeadsetUseDuration
                                            .setDuration(dbHeadsetUseDuration.getDuration() + singleUseDuration.getDuration());
                                    useDurationDao.update(dbHeadsetUseDuration);
                                    headsetUseDurations.remove(singleUseDuration);
                                }
                                useDurationDao.insertForBatch(headsetUseDurations);
                            }

                            // 已完成
                            useFragments.removeAll(tempUseFragment);

                            // The element before the added closing entry is the newest real state;
                            // it is restamped to now and put back at the front so the next round
                            // starts from the current state. If it was in use, the next window
                            // begins in use at this moment, so the time just stored is not counted
                            // twice.
                            UseFragment last = tempUseFragment.get(tempUseFragment.size() - 2);
                            last.collectTime = System.currentTimeMillis();
                            useFragments.add(NO_VALUE, last);
                            subscriber.onSuccess(true);
                        } else {
                            subscriber.onSuccess(false);
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    } finally {
                        useLock.unlock();
                    }
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return recover((Throwable) o);
            }

            public Boolean recover(Throwable throwable){
                    throwable.printStackTrace();
                    Logger.debug(TAG, "cumulateUseDuration() throwable = [" + throwable + "]");
                    return false;
            }
        });
    }

    /** 合并单日使用时长 */
    private void mergeSameDateDurations(List<DbHeadsetUseDuration> headsetUseDurations) {
        // Folds each entry into its predecessor when both have the same getDate value, walking
        // backwards so a run of equal keys collapses into its first entry. Example: keys A, A, A
        // with 10, 20, 30 ms: i=2 makes the middle 50, i=1 makes the first 60, leaving one entry
        // of 60.
        final int size = headsetUseDurations.size();
        List<DbHeadsetUseDuration> removeDurations = new ArrayList<>();
        for (int i = size - 1; i > 0; i--) {
            DbHeadsetUseDuration headsetUseDuration = headsetUseDurations.get(i);
            DbHeadsetUseDuration useDuration = headsetUseDurations.get(i - 1);
            if (headsetUseDuration.getDate().equals(useDuration.getDate())) {
                useDuration.setDuration(useDuration.getDuration() + headsetUseDuration.getDuration());
                removeDurations.add(headsetUseDuration);
            }
        }

        // Removal waits until after the loop so the indexes stay valid while walking.
        headsetUseDurations.removeAll(removeDurations);
    }

    /** 分解单个使用时长 */
    private List<DbHeadsetUseDuration> splitUseDuration(long onTime, long offTime) {
        // Splits one in-use interval into per-hour DbHeadsetUseDuration entries keyed by
        // formatHour, each holding milliseconds.
        List<DbHeadsetUseDuration> durations = new ArrayList<>();
        long duration = offTime - onTime;
        long oneHour = TimeUnit.HOURS.toMillis(1);
        // toHours truncates, so an interval shorter than one hour takes the else branch as one
        // entry keyed by its start hour, even across an hour boundary: 10:50 to 11:20 is stored as
        // 30 minutes under the 10 o'clock key.
        long durationHous = TimeUnit.MILLISECONDS.toHours(duration);

        if (durationHous != NO_VALUE) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(onTime);
            // Rounds onTime up to the next whole hour: add one hour, then zero the minutes,
            // seconds and milliseconds. For onTime 10:20:15 startTime becomes 11:00:00.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, NO_VALUE);
            calendar.set(Calendar.SECOND, NO_VALUE);
            calendar.set(Calendar.MILLISECOND, NO_VALUE);
            long startTime = calendar.getTimeInMillis();

            // The first entry covers onTime up to that boundary. Example: on 10:20, off 12:50
            // gives 40 minutes for hour 10, then durationOtherHous of 1h50 yields one full hour at
            // 11:00 and a 50-minute remainder keyed by offTime's hour 12, 150 minutes in total.
            long durationFirstHour = startTime - onTime;
            DbHeadsetUseDuration firstHourDuration = new DbHeadsetUseDuration(HeadsetUtils.formatHour(onTime),
                    durationFirstHour, System.currentTimeMillis());
            durations.add(firstHourDuration);

            long durationOtherHous = offTime - startTime;
            long otherHous = durationOtherHous / oneHour;
            // The remainder, like every duration here, is in milliseconds.
            long oddDurationMinutes = durationOtherHous % oneHour;
            for (int i = 0; i < otherHous; i++) {
                long time = startTime + i * oneHour;
                DbHeadsetUseDuration headsetUseDurationTemp = new DbHeadsetUseDuration(
                        HeadsetUtils.formatHour(time), oneHour, System.currentTimeMillis());
                durations.add(headsetUseDurationTemp);
            }

            // A zero remainder, when offTime falls exactly on an hour, adds no empty entry.
            if (oddDurationMinutes != NO_VALUE) {
                long time = offTime;
                DbHeadsetUseDuration oddHourDuration = new DbHeadsetUseDuration(
                        HeadsetUtils.formatHour(time), oddDurationMinutes, System.currentTimeMillis());
                durations.add(oddHourDuration);
            }
        } else {
            DbHeadsetUseDuration headsetUseDurationTemp = new DbHeadsetUseDuration(
                    HeadsetUtils.formatHour(onTime), duration, System.currentTimeMillis());
            durations.add(headsetUseDurationTemp);
        }
        return durations;
    }

    /**
     * Re-runs applySetting whenever a HeadsetUploadEvent is posted, refreshing the stored setting
     * and resending it to the headset.
     */
    @Subscribe
    public void settingEvent(HeadsetUploadEvent settingEvent) {
        Logger.debug(TAG, "settingEvent() called with: event = [" + settingEvent + "]");

        applySetting();
    }

    /**
     * Also called directly by the minute timer and by onDestroy, not only through EventBus.
     */
    @Subscribe
    public void uploadEvent(HeadsetUploadRequestEvent uploadEvent) {
        Logger.debug(TAG, "uploadEvent() called");

        // Decibel aggregation runs first, then use durations; the boolean from the first step is
        // ignored, and since both steps turn errors into false the upload is still reached. This
        // chain is not added to subscriptions, so the unsubscribe in onDestroy does not cancel the
        // final upload it starts.
        cumulateDecibel()
                .flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return chainUseDuration((Boolean) o);
            }

            public Single<Boolean> chainUseDuration(Boolean aboolean){
                    return cumulateUseDuration();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onUploadSuccess((Boolean) o);
                    }

                    // The use-duration result is not checked, so uploadData runs after every
                    // aggregation that completes, whether anything was stored or not.
                    public void onUploadSuccess(Boolean aBoolean){
                        // 上传分析后的结果到服务器
                        headsetManager.uploadData();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onUploadError((Throwable) o);
                    }

                    public void onUploadError(Throwable throwable){
                        Logger.debug(TAG, "uploadEvent() called with: throwable = [" + throwable + "]",throwable);

                    }}
                );
    }

    private HeadsetApiService apiService;

    /**
     * The final upload starts before listeners are removed and subscriptions cancelled; its chain
     * runs on an io thread outside the composite.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy() called");

        // 上传数据
        uploadEvent(new HeadsetUploadRequestEvent());

        // Pairs with the registrations in onCreate; clearing the control listener leaves the
        // headset with no reference to this service as its listener.
        headsetManager.removeListener(this);
        headsetManager.removeConnectStateChangListener(connectStateListener);
        // Cancels the settings work, both interval streams and any pending warnApp request; the
        // minute counter in startTiming stops with it.
        subscriptions.unsubscribe();
        headset.setControlListener(null);
        EventBus.getDefault().unregister(this);
    }
}

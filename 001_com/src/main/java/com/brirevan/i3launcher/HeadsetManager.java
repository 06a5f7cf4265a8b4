/*
 * Process-wide hub for the headset. It takes the IHeadset from HeadsetServiceImpl, registers
 * itself for device-found and battery callbacks, and registers an inner forwarder for
 * connection-state callbacks. Each event is then fanned out to listener lists that callers fill
 * through the add and remove methods. It also uploads stored decibel and use-duration records:
 * uploadData reads both tables on an IO thread, drops records older than a week, and posts the
 * rest through HeadsetApiService. After a successful upload it deletes the rows outside the kept
 * recent window. requestUpload either leaves the upload to an EventBus subscriber or calls
 * uploadData itself.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.SingleSubscriber;
import rx.Single;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirevan.headset.entity.DbHeadsetDecibel;
import com.brirevan.headset.entity.DbHeadsetUseDuration;
import com.brirevan.headset.entity.HeadsetPushEntity;
import com.brirevan.headset.protocol.IHeadset;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeadsetManager implements AudioManager.OnAudioFocusChangeListener, IHeadset.BatteryLevelListener, IHeadset.FoundListener {

    /**
     * 24*60*60*1000 = 86,400,000 ms, which fits in an int.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 3,600,000 ms; uploadData subtracts it from now to build the previous hour's key.
     */
    public static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    private HeadsetApiService httpService;
    /**
     * volatile so that double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile HeadsetManager instance;
    private Context appContext;

    private static final String TAG = "HeadsetManager";

    private AudioManager audioManager;
    private IHeadset headset;

    public static final int MAX_RETRY_COUNT = 3;
    private int mode;
    /**
     * Each listener list is created on first add and stays null until then. That is why every
     * dispatch and removal checks CollectionUtils2.isEmpty first.
     */
    private List<IHeadset.ControlListener> headsetListeners;
    private List<IHeadset.FoundListener> foundListeners;
    private List<IHeadset.ConnectStateListener> connectStateListeners;
    private List<IHeadset.BatteryLevelListener> batteryLevelListeners;

    private DatabaseDao<DbHeadsetDecibel> decibelDao;
    private DatabaseDao<DbHeadsetUseDuration> useDurationDao;
    /**
     * Cleared and released by stopMediaPlayer, whose lock guards it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 耳机连接状态监听,转发给已注册的监听器
     */
    private IHeadset.ConnectStateListener connectStateListener = new HeadsetConnectStateAdapter() {
        @Override
        public void onConnecting2(BluetoothDevice device) {
            super.onConnecting2(device);
            Logger.debug(TAG, "onConnecting() device = [" + device + "]");
            // A list that is empty or was never created means nobody is registered, so the event
            // is only logged.
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onConnecting2(device);
            }
        }

        @Override
        public void onConnected2(BluetoothDevice device, boolean fastConn) {
            super.onConnected2(device, fastConn);
            Logger.debug(TAG, "onConnected() called with: device = [" + device + "], isFirst = [" + fastConn + "]");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onConnected2(device, fastConn);
            }
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
            super.onConnectFailed(device);
            Logger.debug(TAG, "onConnectFail() called with: device = [" + device + "]");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onConnectFailed(device);
            }
        }

        @Override
        public void onDisconnected2(BluetoothDevice device) {
            super.onDisconnected2(device);
            Logger.debug(TAG, "onDisconnected() called with: device = [" + device + "]");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onDisconnected2(device);
            }
        }

        @Override
        public void onBleConnected2(BluetoothDevice device, String version) {
            super.onBleConnected2(device, version);
            Logger.debug(TAG, "onBleConnected() called with: device = [" + device + "], headsetVersion = [" + version + "]");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onBleConnected2(device, version);
            }
        }

        @Override
        public void onBleDisconnected(BluetoothDevice device) {
            super.onBleDisconnected(device);
            Logger.debug(TAG, "onBleDisconnected() called with: device = [" + device + "]");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onBleDisconnected(device);
            }
        }

        @Override
        public void onBluetoothClosed() {
            super.onBluetoothClosed();
            Logger.debug(TAG, "onBtClose() called ");
            if (CollectionUtils2.isEmpty(connectStateListeners)) {
                return;
            }
            for (IHeadset.ConnectStateListener listener : connectStateListeners) {
                listener.onBluetoothClosed();
            }
        }
    };


    private HeadsetManager(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // Activity or Service.
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Both DAOs use the same database file name, each bound to its own entity class.
        decibelDao = new DatabaseDao<>(context, DbHeadsetDecibel.class, "i3launcher.db");
        useDurationDao = new DatabaseDao<>(context, DbHeadsetUseDuration.class, "i3launcher.db");
        httpService = new HeadsetApiService(context);

        // The headset is wired to this manager before getInstance returns, so events reach the
        // listener lists as soon as the instance exists.
        headset = HeadsetServiceImpl.getInstance(context);
        headset.setFoundListener(this);
        headset.setConnectStateChangeListener(connectStateListener);
        headset.setOnBatteryLevelChangeListener(this);
    }

    public static HeadsetManager getInstance(Context context) {
        // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
        // second check inside the lock stops two threads that both saw null from creating two
        // instances. Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            synchronized (HeadsetManager.class) {
                if (instance == null) {
                    instance = new HeadsetManager(context);
                }
            }
        }

        return instance;
    }

    public IHeadset getHeadset() {
        return headset;
    }

    public void startSearch() {
        headset.release();
    }

    /**
     * Synchronized so that two callers cannot both pass the null check and release the player
     * twice. Audio focus is given up before the player stops, and the field is cleared so a second
     * call does nothing.
     */
    public synchronized void stopMediaPlayer() {
        if (mediaPlayer != null) {
            audioManager.abandonAudioFocus(this);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 上传数据,首先从数据库取数据,再调用接口,接口成功后删除数据库数据
     */
    public void uploadData() {
        // Reads the bind status. An unbound watch uploads nothing and touches no stored records.
        if (!HeadsetUtils.isBound()) {
            Logger.debug(TAG, "uploadData() called 手表尚未绑定,不上传数据");
            return;
        }

        // Created outside the chain so that the step after the upload can read back exactly the
        // lists that were sent.
        final HeadsetPushEntity pushEntity = new HeadsetPushEntity();
        // subscribeOn(Schedulers.io()) runs the database reads, the request and the deletes off
        // the caller's thread. uploadData returns at once, and no result reaches the caller.
        Single
                .create(new Single.OnSubscribe<HeadsetPushEntity>() {
                    @Override
                    public void call(SingleSubscriber<? super HeadsetPushEntity> subscriber) {
                        // Each table is read in full and cut to the last week. trimOutdatedRecords
                        // also deletes the older rows from the database as a side effect, even if
                        // the upload later fails.
                        List<DbHeadsetDecibel> dbHeadsetDecibels = trimOutdatedRecords(decibelDao.queryForAll());
                        List<DbHeadsetUseDuration> dbHeadsetUseDurations = trimOutdatedRecords(useDurationDao.queryForAll());
                        Logger.debug(TAG, "uploadData() called with: dbHeadsetDecibels = [" + dbHeadsetDecibels
                                + "] dbHeadsetUseDurations = [" + dbHeadsetUseDurations + "]");

                        pushEntity.setHeadsetDecibels(dbHeadsetDecibels);
                        pushEntity.setHeadsetUseDurations(dbHeadsetUseDurations);

                        // If both lists are empty, the chain ends with an IllegalStateException,
                        // which reaches the error action below and is only logged. If either list
                        // has data, the upload goes ahead.
                        if (CollectionUtils2.isEmpty(dbHeadsetDecibels) && CollectionUtils2.isEmpty(dbHeadsetUseDurations)) {
                            subscriber.onError(new IllegalStateException("数据库暂时没有耳机最新数据,不需要上传!"));
                            return;
                        }

                        subscriber.onSuccess(pushEntity);
                    }
                })
                .flatMap(new Func1<HeadsetPushEntity, Single<?>>() {
                    @Override
                    public Single<?> call(HeadsetPushEntity pushEntity) {
                        // The server reply passes through unchanged. A failed request skips the
                        // delete step, so nothing is removed here unless the upload succeeded.
                        return httpService.uploadData(pushEntity);
                    }
                })
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object response) {
                        // Keeps decibel rows whose hour key equals the current or the previous
                        // hour and deletes every other uploaded row. At 14:20 the kept keys are
                        // the 14 and 13 o'clock keys of the same day; at 00:10 the previous key is
                        // 23 o'clock of the day before.
                        List<DbHeadsetDecibel> dbHeadsetDecibels = pushEntity.getHeadsetDecibels();
                        List<DbHeadsetDecibel> decibelsToDelete = new ArrayList<>();

                        for (DbHeadsetDecibel decibel : dbHeadsetDecibels) {
                            // Both keys are recomputed for every row, so if the loop crosses an
                            // hour boundary, later rows are compared against the newer pair.
                            String curHour = HeadsetUtils.formatHour(System.currentTimeMillis());
                            String lastHour = HeadsetUtils.formatHour(System.currentTimeMillis() - ONE_HOUR_MILLIS);
                            String dateHour = decibel.getDateHour();
                            if (dateHour.equals(curHour) || dateHour.equals(lastHour)) {
                                continue;
                            }
                            decibelsToDelete.add(decibel);
                        }
                        boolean delDecibelSucc = true;
                        // deleteForBatch is skipped for an empty list, and the flag then stays
                        // true.
                        if (!CollectionUtils2.isEmpty(decibelsToDelete)) {
                            delDecibelSucc = decibelDao.deleteForBatch(decibelsToDelete);
                        }


                        List<DbHeadsetUseDuration> dbHeadsetUseDurations = pushEntity.getHeadsetUseDurations();
                        List<DbHeadsetUseDuration> durationsToDelete = new ArrayList<>();

                        // A use-duration row is deleted when its date, parsed as "yyyy-MM-dd HH",
                        // falls before 23:00 of the previous day. The calendar below is set to
                        // today's midnight and moved back one hour. So a row for 22 o'clock
                        // yesterday is deleted, while rows for 23 o'clock yesterday and for today
                        // are kept. A date that does not parse yields 0 and is deleted.
                        for (DbHeadsetUseDuration useDuration : dbHeadsetUseDurations) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, 00);
                            calendar.set(Calendar.MINUTE, 00);
                            calendar.set(Calendar.SECOND, 00);
                            calendar.set(Calendar.MILLISECOND, 00);
                            calendar.add(Calendar.HOUR_OF_DAY, -1);
                            long curDateMillis = calendar.getTimeInMillis();

                            long duDateMillis = HeadsetUtils.parseHourToMillis(useDuration.getDate());

                            if (duDateMillis < curDateMillis) {
                                durationsToDelete.add(useDuration);
                            }
                        }
                        boolean delUseDurationSucc = true;
                        if (!CollectionUtils2.isEmpty(durationsToDelete)) {
                            delUseDurationSucc = useDurationDao.deleteForBatch(durationsToDelete);
                        }

                        Logger.debug(TAG, "uploadData() called with: delDecibelSucc = [" + delDecibelSucc
                                + "] delUseDurationSucc = [" + delUseDurationSucc + "]");

                        // True only when neither batch delete reported failure. The success action
                        // below discards the value.
                        return !delDecibelSucc || !delUseDurationSucc ? false : true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Logger.debug(TAG, "uploadData() called with: throwable = [" + throwable + "]", throwable);
                    }
                });
    }

    /**
     * 取出最近一周的记录
     */
    private <T> List<T> trimOutdatedRecords(List<T> queryForAll) {
        // Walks the list from the start, collecting rows whose date is not within the last week,
        // and stops at the first row that is. The collected rows are deleted from the database and
        // removed from the list, which is changed in place and returned. The list is thus treated
        // as ordered oldest first: an old row that follows a recent one is kept. Null or empty
        // input is returned as it is.
        Logger.debug(TAG, "trim7Region() queryForAll = [" + queryForAll + "]");
        if (CollectionUtils2.isEmpty(queryForAll)) {
            return queryForAll;
        }

        List<T> heap = new ArrayList<>();
        int size = queryForAll.size();
        for (int i = 0; i < size; i++) {
            T t = queryForAll.get(i);
            // The element type picks the DAO. An element of any other type is neither collected
            // nor deleted.
            if (t instanceof DbHeadsetDecibel) {
                DbHeadsetDecibel decibel = (DbHeadsetDecibel) t;
                String date = decibel.getDate();
                boolean withinLastWeek = HeadsetUtils.isWithinLastWeek(date);
                if (withinLastWeek) {
                    // Runs even when heap is empty, which happens if the first row is already
                    // recent.
                    decibelDao.deleteForBatch(heap);
                    break;
                } else {
                    heap.add(t);
                    // Reaching the last row without a break means every row is old, so the whole
                    // collected list is deleted here.
                    if (i == size - 1) {
                        decibelDao.deleteForBatch(heap);
                    }
                }
            } else if (t instanceof DbHeadsetUseDuration) {
                DbHeadsetUseDuration useDuration = (DbHeadsetUseDuration) t;
                boolean withinLastWeek = HeadsetUtils.isWithinLastWeek(useDuration.getDate());
                if (withinLastWeek) {
                    useDurationDao.deleteForBatch(heap);
                    break;
                } else {
                    heap.add(t);
                    if (i == size - 1) {
                        useDurationDao.deleteForBatch(heap);
                    }
                }
            }
        }
        // Drops the deleted rows from the returned list, so only recent ones are uploaded.
        queryForAll.removeAll(heap);
        return queryForAll;
    }

    public void postUploadEvent() {
        // The event is posted only when something subscribes to it; with no subscriber this call
        // does nothing.
        if (EventBus.getDefault().hasSubscriberForEvent(HeadsetUploadEvent.class)) {
            EventBus.getDefault().post(new HeadsetUploadEvent());
        }
    }

    /**
     * 让手表主动上传耳机数据
     */
    public void requestUpload() {
        // With a subscriber for HeadsetUploadRequestEvent, the upload is left to that subscriber;
        // otherwise this manager uploads directly.
        if (EventBus.getDefault().hasSubscriberForEvent(HeadsetUploadRequestEvent.class)) {
            EventBus.getDefault().post(new HeadsetUploadRequestEvent());
        } else {
            uploadData();
        }
    }

    /**
     * Listeners are not checked for duplicates, so one added twice is called twice per event.
     */
    public void addFoundListener(IHeadset.FoundListener listener) {
        if (foundListeners == null) {
            foundListeners = new ArrayList<>();
        }
        foundListeners.add(listener);
    }

    /**
     * Does nothing when the list was never created or is empty. List.remove takes out only the
     * first equal entry.
     */
    public void removeFoundListener(IHeadset.FoundListener listener) {
        if (CollectionUtils2.isEmpty(foundListeners)) {
            return;
        }
        foundListeners.remove(listener);
    }


    public void addListener(IHeadset.ControlListener listener) {
        if (headsetListeners == null) {
            headsetListeners = new ArrayList<>();
        }

        headsetListeners.add(listener);
    }

    public void removeListener(IHeadset.ControlListener listener) {
        if (CollectionUtils2.isEmpty(headsetListeners)) {
            return;
        }

        headsetListeners.remove(listener);
    }

    public void addConnectStateChangListener(IHeadset.ConnectStateListener listener) {
        if (connectStateListeners == null) {
            connectStateListeners = new ArrayList<>();
        }

        connectStateListeners.add(listener);
    }

    public void removeConnectStateChangListener(IHeadset.ConnectStateListener listener) {
        if (CollectionUtils2.isEmpty(connectStateListeners)) {
            return;
        }

        connectStateListeners.remove(listener);
    }

    public void addBatteryLevelChangeListeners(IHeadset.BatteryLevelListener listener) {
        if (batteryLevelListeners == null) {
            batteryLevelListeners = new ArrayList<>();
        }

        batteryLevelListeners.add(listener);
    }

    public void removeBatteryLevelChangeListener(IHeadset.BatteryLevelListener listener) {
        if (CollectionUtils2.isEmpty(batteryLevelListeners)) {
            return;
        }

        batteryLevelListeners.remove(listener);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        Logger.debug(TAG, "onFound() called with: device = [" + device + "]");
        if (CollectionUtils2.isEmpty(foundListeners)) {
            return;
        }
        for (IHeadset.FoundListener listener : foundListeners) {
            listener.onDeviceFound(device);
        }
    }

    @Override
    public void onBatteryLevelChanged(BluetoothDevice device, int level) {
        Logger.debug(TAG, "onBatteryLevelChange() called with: device = [" + device + "], level = [" + level + "]");
        if (CollectionUtils2.isEmpty(batteryLevelListeners)) {
            return;
        }
        for (IHeadset.BatteryLevelListener listener : batteryLevelListeners) {
            listener.onBatteryLevelChanged(device, level);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged.
        Logger.debug(TAG, "onAudioFocusChange() focusChange = [" + focusChange + "]");
    }
}

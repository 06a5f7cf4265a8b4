/*
 * Plays a looping connect video while waiting to learn which bound device the user just touched,
 * then opens that device's H5 page or gives up. Two detection paths run one after the other.
 * FastConnectListener reacts to live BLE connection-state events for the first five seconds; when
 * the timer fires, that listener is removed and a one-shot device-list sync takes over through
 * handleConnectDeviceList. Both paths look the device up in the bound-device database and reject
 * dual-mode devices whose BT link is down. On success each plays the connected sound, reports a
 * TouchData record and finishes, and release tears down the timer, listeners and video at most
 * once.
 */
package com.brirevan.business.iot.view;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.bigdata.TouchData;
import com.brirevan.business.iot.widget.TextureVideoView;
import com.brirevan.client.listener.XtcBleConnectStateListener;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.IotDeviceStatusPresenter;
import com.brirevan.i3launcher.BigDataUtil;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.PlatformUtil;
import com.brirevan.i3launcher.RxTimerUtil;
import com.brirevan.i3launcher.SoundPoolHelper;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.CameraStateListener;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ui.widget.imageView.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 触一下快速连接设备界面
 */
public class IotTouchActivity extends BaseActivity implements CameraStateListener {
    private static final String TAG = "IotTouchActivity";
    private CircleImageView deviceIcon;
    private TextureVideoView videoView;
    private Uri videoUri;
    /**
     * Listener for the fast path; it is set to null once removed, so later calls to
     * unregisterConnectStateListener do nothing.
     */
    private FastConnectListener connectStateListener;
    /**
     * Listener for the fallback list path; it is registered only when the timeout fires and is
     * removed in release.
     */
    private BleClientManager.ConnectDeviceListener deviceListListener;
    /**
     * Guards release so the teardown reached from both onStop and onDestroy runs only once.
     */
    private boolean released = false;
    /**
     * Window in which a live connection event may match before the code falls back to the list
     * sync.
     */
    private static final long FAST_MATCH_TIMEOUT_MS = 5 * 1000;
    /**
     * Static so the static FastConnectListener can compute elapsed time from it; it is set at the
     * end of initData, so it holds the start of the latest launch.
     */
    private static long startTimeMillis = 0;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_touch);
        initView();
        initData();

        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public IotDeviceStatusPresenter newPresenter() {
        return new IotDeviceStatusPresenter();
    }
    @Override
    public void initView() {
        videoView = findViewById(R.id.video_connect);
        deviceIcon = findViewById(R.id.iv_connect_device_icon);
        Glide.with(this).load(R.drawable.ic_smart_device).into(deviceIcon);
    }
    @Override
    public void initData() {
        // 展锐平台使用单独的连接视频
        if (PlatformUtil.getPlatformType(this) == 1) {
            // Platform type 1 plays its own connect video, and other types use the default one;
            // both are addressed by an android.resource URI built from the package name and the
            // raw resource id.
            videoUri = Uri.parse("android.resource://" + getPackageName() + File.separator + R.raw.iot_touch_connect_sprd);
        } else {
            videoUri = Uri.parse("android.resource://" + getPackageName() + File.separator + R.raw.iot_touch_connect);
        }
        // 加载声音
        SoundPoolHelper.getInstance().loadSoundResource(getApplicationContext(), "connected", R.raw.iot_connected)
                .loadSoundResource(getApplicationContext(), "disconnect", R.raw.iot_disconnect);
        // The sounds loaded just above are looked up later by the keys "connected" and
        // "disconnect"; the video starts right away and loops once prepared.
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置循环播放
                mp.setLooping(true);
                // Each time the player is prepared, the screen is kept on for 10000 ms through a
                // timed wake lock.
                acquireWakeLock(getApplicationContext(), 10000);
            }
        });
        videoView.start();

        // Holds the activity only weakly, so a BLE callback that arrives after the activity is
        // gone does nothing.
        connectStateListener = new FastConnectListener(this);

        deviceListListener = bleConnectResponses -> {
            handleConnectDeviceList(bleConnectResponses);
        };

        BleClientManager.getInstance(getApplicationContext()).addConnectStateListener(connectStateListener);

        // If no qualifying connection event arrives within 5000 ms, the fast path is torn down and
        // the list path starts; the list listener is added before the sync is requested so that
        // its reply has a receiver.
        RxTimerUtil.startTimer(FAST_MATCH_TIMEOUT_MS, new RxTimerUtil.TimerCallback() {
            @Override
            public void doNext() {
                // 只监听同步设备列表接口
                Logger.debug(TAG, "no fast match ble");
                unregisterConnectStateListener();
                BleClientManager.getInstance(getApplicationContext()).addConnectDeviceListener(deviceListListener);
                BleClientManager.getInstance(getApplicationContext()).syncConnectDeviceList();
            }
        });

        BleClientManager.getInstance(getApplicationContext()).syncBindDevices(getApplicationContext());
        startTimeMillis = System.currentTimeMillis();
        // Counts this launch: the stored touch count goes up by one each time initData runs.
        GuideSharedPrefs.setTouchTimes(this, GuideSharedPrefs.getTouchTimes(this) + 1);
    }

    /**
     * Handles the list path's result. Each failed check plays the disconnect sound, reports a
     * failed TouchData and finishes; only a device that passes every check reaches openDeviceH5.
     * Unlike the fast path, no RSSI threshold applies here.
     */
    private void handleConnectDeviceList(List<BleConnectResponse> bleConnectResponseList) {
        Logger.debug(TAG, "getConnectDeviceList");
        // 连接的设备列表为空
        if (CollectionUtils3.isEmpty(bleConnectResponseList)) {
            // 播放断开入库的声音
            SoundPoolHelper.getInstance().playSound("disconnect", false);
            Logger.debug(TAG, "fast connect device fail: bleConnectResponseList");
            BigDataUtil.reportTouchConnect(getApplicationContext(), new TouchData(startTimeMillis, false
                    , 0, "", "", false));
            finish();
            return;
        }

        // 多款设备--取信号强的
        final BleConnectResponse bleConnectResponse = findStrongestDevice(bleConnectResponseList);
        // 触一下找到已经连接的设备
        DbBindDevice dbBindDevice = BindDeviceDao.getInstance(getApplicationContext())
                .queryByMacAndModel(bleConnectResponse.getMacAddress(), bleConnectResponse.getDeviceModel());
        // A device not in the bound table is a failure; the report then carries an empty model and
        // MAC because none is known.
        if (dbBindDevice == null) {
            Logger.debug(TAG, "fast connect device fail: dbBindDevice is null");
            // 播放断开入库的声音
            SoundPoolHelper.getInstance().playSound("disconnect", false);
            // 上报触一下没有找到设备大数据
            BigDataUtil.reportTouchConnect(getApplicationContext(), new TouchData(startTimeMillis, false
                    , 0, "", "", false));
            finish();
            return;
        }

        // ble未连接
        if (2 != bleConnectResponse.getConnectState()) {
            // A connect state other than 2 counts as not connected; from here on, failure reports
            // include the stored model and MAC.
            Logger.debug(TAG, "fast connect device fail: bleConnectState is disconnect");
            // 播放断开入库的声音
            SoundPoolHelper.getInstance().playSound("disconnect", false);
            // 上报触一下没有找到设备大数据
            BigDataUtil.reportTouchConnect(getApplicationContext(), new TouchData(startTimeMillis, false,
                    0, dbBindDevice.getModel(), dbBindDevice.getMac(), false));
            finish();
            return;
        }

        // 既支持ble又支持bt的设备BT断开
        boolean btDisconnect = dbBindDevice.getDeviceType() == 3 &&
                BluetoothAdapter.STATE_CONNECTED != bleConnectResponse.getBtConnectState();
        // ble连接但是bt连接失败
        if (btDisconnect) {
            // A device of type 3 also needs its BT link in BluetoothAdapter.STATE_CONNECTED, so a
            // BLE link alone is not enough.
            Logger.debug(TAG, "fast connect device fail: bt is disconnect");
            // 播放断开入库的声音
            SoundPoolHelper.getInstance().playSound("disconnect", false);
            // 上报触一下没有找到设备大数据
            BigDataUtil.reportTouchConnect(getApplicationContext(), new TouchData(startTimeMillis, false
                    , 0, dbBindDevice.getModel(), dbBindDevice.getMac(), false));
            finish();
            return;
        }

        // 播放连接入库的声音
        SoundPoolHelper.getInstance().playSound("connected", false);
        // Only a connected, bound device whose BT link, where needed, is up gets here;
        // openDeviceH5 reports success before finish runs.
        openDeviceH5(getApplicationContext(), dbBindDevice, bleConnectResponse.getFirmwareVersion());
        finish();
    }

    /**
     * Returns the entry with the highest RSSI and keeps the earlier one on ties; for RSSI -70, -50
     * and -65 it returns the -50 entry. The list must be non-empty because get(0) is read first,
     * and the caller checks this beforehand.
     */
    private BleConnectResponse findStrongestDevice(List<BleConnectResponse> bleConnectResponseList) {
        int maxRssi = bleConnectResponseList.get(0).getRssi();
        BleConnectResponse strongestDevice = bleConnectResponseList.get(0);
        for (int i = 1; i < bleConnectResponseList.size(); i++) {
            BleConnectResponse bleConnectResponse = bleConnectResponseList.get(i);
            if (bleConnectResponse.getRssi() > maxRssi) {
                maxRssi = bleConnectResponse.getRssi();
                strongestDevice = bleConnectResponse;
            }
        }
        return strongestDevice;
    }

    /**
     * Builds the launch bean from the stored device plus the live firmware version, starts the H5
     * page and reports success. Elapsed time is now minus startTimeMillis, so a start at 1000 and
     * a match at 3500 gives 2500 ms. The fields match those set in FastConnectListener.
     */
    private void openDeviceH5(Context context, DbBindDevice dbBindDevice, String firmwareVersion) {
        Logger.debug(TAG, "fast match ble");

        // 组建出去h5的数据
        StartH5Bean startH5Bean = new StartH5Bean();
        startH5Bean.setId(dbBindDevice.getId());
        startH5Bean.setDeviceName(dbBindDevice.getName());
        startH5Bean.setUrl(dbBindDevice.getWatchH5Url());
        startH5Bean.setMac(dbBindDevice.getMac());
        startH5Bean.setModel(dbBindDevice.getModel());
        // Connect state 1 and intent flag 101 are fixed values handed to IotDeviceLauncher.
        startH5Bean.setConnectState(1);
        startH5Bean.setIntentFlag(101);
        startH5Bean.setFirmwareVersion(firmwareVersion);
        startH5Bean.setDeviceType(dbBindDevice.getDeviceType());
        startH5Bean.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
        startH5Bean.setDeviceClass(dbBindDevice.getDeviceClass());

        IotDeviceLauncher.startDeviceH5(context, startH5Bean);

        // 上报触一下连接成功大数据
        BigDataUtil.reportTouchConnect(getApplicationContext(), new TouchData(startTimeMillis, true,
                System.currentTimeMillis() - startTimeMillis, dbBindDevice.getModel(), dbBindDevice.getMac(), true));
    }

    /**
     * Fast-path listener; being static and holding only a WeakReference, it does not keep the
     * activity reachable through the BLE manager.
     */
    static class FastConnectListener implements XtcBleConnectStateListener {
        private WeakReference<Context> contextRef;
        public FastConnectListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
        @Override
        public void onConnectionStateChange(final BleConnectResponse bleConnectResponse) {
            Logger.debug(TAG, "onDeviceConnectionStateChange: " + bleConnectResponse.getMacAddress()
                    + ",connectState = "
                    + bleConnectResponse.getConnectState()
                    + ",bindState = " + bleConnectResponse.getBindingState()
                    + "firmwareVersion = " + bleConnectResponse.getFirmwareVersion());

            // Once the activity has been collected, the event is ignored.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // Matches only a connected device (state 2) whose RSSI is above -60, so -55 passes
            // while -60 and -70 do not. Events that fail, unknown devices and dual-mode devices
            // with BT down are ignored silently, which leaves the timer running.
            int rssi = bleConnectResponse.getRssi();
            // ble连接成功且信号强 并且
            if (2 == bleConnectResponse.getConnectState()
                    && -60 < rssi) {
                // 触一下找到已经连接的设备
                DbBindDevice dbBindDevice = BindDeviceDao.getInstance(context.getApplicationContext())
                        .queryByMacAndModel(bleConnectResponse.getMacAddress(), bleConnectResponse.getDeviceModel());
                if (dbBindDevice == null) {
                    return;
                }

                // 既支持ble又支持bt的设备BT断开
                boolean btDisconnect = dbBindDevice.getDeviceType() == 3 &&
                        BluetoothAdapter.STATE_CONNECTED != bleConnectResponse.getBtConnectState();
                // ble连接但是bt连接失败
                if (btDisconnect) {
                    Logger.debug(TAG, "bt disconnect");
                    return;
                }

                Logger.debug(TAG, "fast match ble");
                // Stops the fallback timer and removes this listener, so neither the list path nor
                // a second event can act after a match.
                RxTimerUtil.cancelTimer();
                if (context instanceof IotTouchActivity) {
                    ((IotTouchActivity) context).unregisterConnectStateListener();
                }

                // 播放连接入库的声音
                SoundPoolHelper.getInstance().playSound("connected", false);

                // 组建出去h5的数据
                StartH5Bean startH5Bean = new StartH5Bean();
                startH5Bean.setId(dbBindDevice.getId());
                startH5Bean.setDeviceName(dbBindDevice.getName());
                startH5Bean.setUrl(dbBindDevice.getWatchH5Url());
                startH5Bean.setMac(dbBindDevice.getMac());
                startH5Bean.setModel(dbBindDevice.getModel());
                startH5Bean.setConnectState(1);
                startH5Bean.setIntentFlag(101);
                startH5Bean.setFirmwareVersion(bleConnectResponse.getFirmwareVersion());
                startH5Bean.setDeviceType(dbBindDevice.getDeviceType());
                startH5Bean.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
                startH5Bean.setDeviceClass(dbBindDevice.getDeviceClass());

                IotDeviceLauncher.startDeviceH5(context.getApplicationContext(), startH5Bean);

                // 上报触一下连接成功大数据
                BigDataUtil.reportTouchConnect(context.getApplicationContext(), new TouchData(startTimeMillis, true,
                System.currentTimeMillis() - startTimeMillis, dbBindDevice.getModel(), dbBindDevice.getMac(), true));

                // Finishes only when the referenced context is an activity; the H5 page itself was
                // started with the application context.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * Releases early when finishing, so the video and listeners stop before onDestroy, which may
     * come later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * The timer is cancelled before listeners are removed, so its callback cannot register the
     * list listener again after teardown.
     */
    private void release() {
        if (released) {
            return;
        }
        released = true;
        RxTimerUtil.cancelTimer();
        unregisterConnectStateListener();
        if (deviceListListener != null) {
            BleClientManager.getInstance(getApplicationContext()).removeConnectDeviceListener(deviceListListener);
            deviceListListener = null;
        }

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
        }
    }

    /**
     * Shared by the timer, the fast listener and release; nulling the field makes repeat calls
     * harmless.
     */
    private void unregisterConnectStateListener() {
        if (connectStateListener != null) {
            Logger.debug(TAG, "unregisterConnectStateListener: ");
            BleClientManager.getInstance(getApplicationContext()).removeConnectStateListener(connectStateListener);
            connectStateListener = null;
        }
    }

    /**
     * 点亮屏幕指定时长
     */
    private void acquireWakeLock(Context context, long timeLength) {
        Logger.debug(TAG, "lightScreen:");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // These flags turn the screen on when the lock is acquired. With reference counting off, a
        // single release frees the lock however often it was acquired, and acquire(timeLength)
        // frees it by itself after the timeout.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, TAG);
        mWakeLock.setReferenceCounted(false);// 不设置引用计数。
        mWakeLock.acquire(timeLength);
    }
}

/*
 * Drives one IoT device from selection to a bound connection and tells the view the outcome.
 * selectDevice either asks the server to bind the device or goes straight to connect, which starts
 * a BLE connect and a 20-second timer. onConnectStateChanged ends the attempt on failure or
 * success; the timer ends it on timeout. On success it stops listening, writes binding state 1 to
 * the device, clears the device's data, shows the server's binding response and reports the
 * connect time. View updates are posted to the main thread, and release drops the timer and
 * listeners.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.bigdata.BondData;
import com.brirevan.business.iot.bean.bigdata.ConnectData;
import com.brirevan.business.iot.bean.resp.ResponseBinding;
import com.brirevan.client.entity.XtcBleDeviceEntity;
import com.brirevan.client.listener.XtcBleCommunicateListener;
import com.brirevan.client.response.BleCommunicateResponse;
import com.brirevan.client.response.BleConnectResponse;

import java.lang.ref.WeakReference;

public class IotDeviceConnectPresenter extends BasePresenter<ResponseListener> {

    private static final String TAG = "IotDeviceConnectPresenter";

    private Context appContext;

    private IotDeviceHttpClient bindingManager;

    /**
     * Static, so all presenters share one retry counter.
     */
    private static int retryCount = 0;

    /**
     * Static and set only by selectDevice. Every callback, timer and report reads it, so connect
     * must follow a selectDevice call or those paths use the last device selected, or throw if
     * none was.
     */
    private static volatile StartH5Bean currentDevice;

    /**
     * Set from the server's reply in onBindingResult and cleared by onBindingError and release;
     * while true, selectDevice skips the server.
     */
    private boolean isBinding;

    //服务器返回的设备信息

    private ResponseBinding bindingResponse;

    private CountDownTimer connectTimer;

    /**
     * Serves as both the countdown length and the tick interval; only onFinish does any work.
     */
    private static final long TIMEOUT_MILLIS = 20 * 1000L;

    /**
     * Serves as the report's timestamp and as the base for time used. For example, a start at 1000
     * ms and a report at 4500 ms gives 3500 ms.
     */
    private long connectStartTime;

    /**
     * Starts at -1 so the first reported state is handled; a repeat of the last handled state is
     * dropped.
     */
    private int lastConnectState = -1;

    private BleClientManager.ConnectStateListener connectStateListener = response -> onConnectStateChanged(response);

    private void onConnectStateChanged(BleConnectResponse bleConnectResponse) {
        int connectState = bleConnectResponse.getConnectState();
        if (connectState == lastConnectState) {
            return;
        }
        lastConnectState = connectState;

        //连接失败
        if (4 == connectState) {
            Logger.debug(TAG, currentDevice.getMac() + "connect fail");
            connectTimer.cancel();
            postDisconnected();
            reportConnectResult(0);
            return;
        }

        if (2 != connectState) {
            return;
        }
        //类型为3的设备还需要蓝牙连接状态为2才算连接成功
        if (3 == currentDevice.getDeviceType() && 2 != bleConnectResponse.getBtConnectState()) {
            Logger.debug(TAG, currentDevice.getMac() + "connect fail");
            connectTimer.cancel();
            postDisconnected();
            reportConnectResult(0);
            return;
        }

        connectTimer.cancel();

        // Listening stops once connected, so later state changes do not run this success path
        // again.
        BleClientManager.getInstance(appContext.getApplicationContext()).unregisterConnectStateListener();

        //5,开始通知手表评改绑定状态
        retryCount = 0;
        writeBindStateToDevice();

        //6.清除设备删除设备连接上报的数据
        BleClientManager.getInstance(appContext.getApplicationContext()).clearDeviceDataAsync(currentDevice.getMac());
        //7.收到上报的连接成功或连接失败，ui显示连接结果，任务完成，并上报数据
        postBindingResult(bindingResponse);  //发送连接成功的消息
        reportConnectResult(1);
    }

    private BindCommunicateListener communicateListener;

    /**
     * Static and holding a weak reference, so its registration with the long-lived
     * BleClientManager does not keep the presenter alive; once the presenter is collected, results
     * are ignored.
     */
    static class BindCommunicateListener implements XtcBleCommunicateListener {

        private WeakReference<IotDeviceConnectPresenter> presenterRef;

        public BindCommunicateListener(IotDeviceConnectPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onMtuChange(BleCommunicateResponse bleCommunicateResponse) {

        }

        @Override
        public void onCharacteristicChanged(BleCommunicateResponse bleCommunicateResponse) {

        }

        @Override
        public void onCommunicateResult(BleCommunicateResponse bleCommunicateResponse) {
            Logger.info(TAG, "onCommunicateResult -> " + bleCommunicateResponse.toString());
            IotDeviceConnectPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            boolean isSuccess = bleCommunicateResponse.getResult();

            //写本地非轻联网通知设备绑定结果，失败重试
            if ("58544301-a000-1000-a004-585443494f54".equals(bleCommunicateResponse.getCharacterUUID()) && !isSuccess && retryCount <= 3) {
                // Only failed writes to the bind-state characteristic are retried. Counts 0 to 3
                // pass the check, so up to four retries. retryCount is reset before the first
                // write after each successful connect, so every connect gets that budget.
                Logger.debug(TAG, "write bind state to device fail and try again!");
                retryCount++;
                presenter.writeBindStateToDevice();
            }
        }

        @Override
        public void onCharacteristicRead(BleCommunicateResponse bleCommunicateResponse) {

        }
    }


    public IotDeviceConnectPresenter(Context context) {
        this.appContext = context.getApplicationContext();
        communicateListener = new BindCommunicateListener(this);

        // BleClientManager has one primary listener slot, so constructing a second presenter takes
        // over connect-state events from the first.
        BleClientManager.getInstance(appContext).setConnectionStateListener(connectStateListener);

        BleClientManager.getInstance(appContext.getApplicationContext()).registerCommunicateListener(communicateListener);

        connectTimer = new CountDownTimer(TIMEOUT_MILLIS, TIMEOUT_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A timeout stops listening, posts the disconnected view and reports result 0.
                // The next connect() registers again.
                Logger.debug(TAG, currentDevice.getMac() + "connect time out");
                BleClientManager.getInstance(appContext.getApplicationContext()).unregisterConnectStateListener();
                //发送连接失败的消息
                postDisconnected();
                reportConnectResult(0);
            }
        };
    }

    public void connect(StartH5Bean startH5Bean) {
        // Guarded inside BleClientManager, so calling connect repeatedly registers the internal
        // state listener only once.
        BleClientManager.getInstance(appContext.getApplicationContext()).registerConnectStateListener();

        //1,调用蓝牙连接接口
        XtcBleDeviceEntity bleDeviceEntity = new XtcBleDeviceEntity();
        bleDeviceEntity.setMacAddress(startH5Bean.getMac());
        bleDeviceEntity.setDeviceModel(startH5Bean.getModel());
        bleDeviceEntity.setFirmwareVersion(startH5Bean.getFirmwareVersion());
        bleDeviceEntity.setDeviceType(startH5Bean.getDeviceType());
        bleDeviceEntity.setMajorDeviceClass(startH5Bean.getMajorDeviceClass());
        bleDeviceEntity.setDeviceClass(startH5Bean.getDeviceClass());

        BleClientManager.getInstance(appContext).connectDevice(bleDeviceEntity);

        //2,开始计时，超时取消连接
        connectStartTime = System.currentTimeMillis();
        // The timer starts only after the connect is queued; a success or failure callback cancels
        // it before onFinish runs.
        connectTimer.start();
    }

    /**
     * 3，开始通知手表评改绑定状态
     */
    private void writeBindStateToDevice() {
        Logger.debug(TAG, "write bind state to device");
        XtcBleDeviceEntity bleDeviceEntityTemp = new XtcBleDeviceEntity();
        bleDeviceEntityTemp.setMacAddress(currentDevice.getMac());
        // Only the MAC and binding state 1 are set; updateBindState also sends the entity's appId
        // and model, which stay unset here.
        bleDeviceEntityTemp.setBindingState(1);

        BleClientManager.getInstance(appContext.getApplicationContext()).updateBindState(bleDeviceEntityTemp);
    }

    /**
     * Until a server result arrives, this asks the server first. Afterwards isBinding is true and
     * later calls connect directly. A server error or binding status 3 resets it.
     */
    public void selectDevice(StartH5Bean startH5Bean) {
        currentDevice = startH5Bean;
        if (isBinding) {
            connect(startH5Bean);
        } else {
            requestBinding();
        }
    }

    private void requestBinding() {
        // getBindingManager runs through RxUtils.callOnMain. Its client then makes the bind call
        // for currentDevice, and the outcome goes to onBindingResult or onBindingError.
        RxUtils.callOnMain(this::getBindingManager)
                .flatMap(bindingManager -> bindingManager.bindDevice(currentDevice))
                .subscribe(this::onBindingResult, this::onBindingError);
    }

    /**
     * Created on first use and reused by this presenter for later bind requests.
     */
    private IotDeviceHttpClient getBindingManager() throws Exception {
        if (bindingManager == null) {
            bindingManager = new IotDeviceHttpClient(appContext);
        }
        return bindingManager;
    }

    private void onBindingResult(ResponseBinding responseBinding) {
        //绑定状态：1绑定成功，2致公用户重复绑定，3设备已绑定其他用户
        int bindingStatus = responseBinding.getBindingStatus();
        // Set for every status except 3, including unknown values, so the next selectDevice skips
        // the server. After status 3 the server is asked next time.
        isBinding = 3 != bindingStatus;
        // Statuses 1 and 2 both keep the server response and connect. Only status 1 also
        // broadcasts the bind and reports it. Status 3 shows the bound-to-other view. Any other
        // status does nothing visible.
        if (2 == bindingStatus) {
            Logger.debug(TAG, "device has bind self");
            bindingResponse = responseBinding;
            connect(currentDevice);
        } else if (3 == bindingStatus) {
            Logger.warning(TAG, "device has bind other!");
            postBoundToOther();
        } else if (1 == bindingStatus) {
            Logger.debug(TAG, "bind device to net success");
            bindingResponse = responseBinding;
            connect(currentDevice);
            sendBindBroadcast(appContext);
            // 上报绑定结果
            reportBond();
        }
    }

    private void onBindingError(Throwable error) {
        Logger.error(TAG, currentDevice.getMac() + "call: " + "error", error);
        // Cleared so the next selectDevice asks the server again instead of connecting directly.
        isBinding = false;
        postDisconnected();
    }

    private void sendBindBroadcast(Context context) {
        Intent intent = new Intent();
        intent.putExtra("key_mac", currentDevice.getMac());
        intent.putExtra("key_model", currentDevice.getModel());
        // Implicit broadcast naming no target component, carrying the selected device's MAC and
        // model.
        intent.setAction("xtc.iot.action.BIND_DEVICE");
        context.sendBroadcast(intent);
    }
    /*
     * 供外部调用的方法
     */
    public void postBindingResult(ResponseBinding result) {
        // Posted to the main thread. If the view has detached by the time it runs, nothing is
        // shown and no sound plays; the other post methods below behave the same way.
        RxUtils.runOnMain(() -> {
            showBindingResult(result);
        });
    }
    private void showBindingResult(ResponseBinding result) {
        if (getView() == null) {
            return;
        }
        getView().onResponse(result);
        SoundPoolHelper.getInstance().playSound("connected", false);
    }

    public void postDisconnected() {
        RxUtils.runOnMain(() -> {
            showDisconnected();
        });
    }

    private void showDisconnected() {
        if (getView() == null) {
            return;
        }
        // onStart is the view state used for a failed, timed-out or server-errored connect.
        getView().onStart();
        SoundPoolHelper.getInstance().playSound("disconnect", false);
    }

    private void postBoundToOther() {
        RxUtils.runOnMain(() -> {
            showBoundToOther();
        });
    }

    private void showBoundToOther() {
        if (getView() == null) {
            return;
        }
        getView().onError();
    }


    /*******************************上报连接时长数据*********************************/

    // 0失败，1成功
    private void reportConnectResult (int connectResult) {
        ConnectData connectData = new ConnectData();
        connectData.setConnectResult(connectResult);
        connectData.setTimeStamp(connectStartTime);
        connectData.setSecene(3);
        // Measured from the start time set in connect to the moment of this report, for success,
        // failure and timeout alike.
        connectData.setConnectTimeUse(System.currentTimeMillis() - connectStartTime);
        connectData.setDeviceModel(currentDevice.getModel());
        connectData.setMacAddress(currentDevice.getMac());
        BigDataUtil.reportConnectTime(appContext.getApplicationContext(), connectData);
    }

    private void reportBond() {
        BondData bondData = new BondData();
        // Always 1, since reportBond is called only for binding status 1.
        bondData.setIsBond(1);
        bondData.setMacAddress(currentDevice.getMac());
        bondData.setDeviceModel(currentDevice.getModel());
        BigDataUtil.reportIotBond(appContext.getApplicationContext(), bondData);
    }

    public void release() {
        if (connectTimer != null) {
            connectTimer.cancel();
        }

        BleClientManager.getInstance(appContext.getApplicationContext()).unregisterConnectStateListener();

        if (communicateListener != null) {
            BleClientManager.getInstance(appContext.getApplicationContext()).unregisterCommunicateListener(communicateListener);
            communicateListener = null;
        }

        if (connectStateListener != null) {
            connectStateListener = null;
        }

        bindingResponse = null;
        // Clearing these makes a reused presenter ask the server again on its next selectDevice.
        isBinding = false;
    }
}

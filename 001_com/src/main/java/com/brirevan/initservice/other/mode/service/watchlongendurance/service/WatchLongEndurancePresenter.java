/*
 * Drives the watch long-endurance mode, keeping its on/off state in a boolean system property.
 * toggleFun writes that property, has ModeManager recheck this mode, resets the class, sleep and
 * long-battery modes if they are running, and then reports the new state to the server.
 * checkModeRunCondition gates the mode on device type, a network-wide feature switch and a per-app
 * function switch, and forces the property off when either switch is closed. Available time is
 * fetched from the server at most once a minute, cached, and replaced by a battery-based estimate
 * when there is no value. Server calls run on the io scheduler and deliver their results to the
 * view on the main thread.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.service;

import android.content.Context;
import android.content.Intent;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetAvailableTimeResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.LongBatteryLifeBaseRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.WatchEnduranceReport;
import com.brirevan.initservice.other.mode.service.longbattery.net.proxy.LongBatteryLifeProxy;
import com.brirevan.initservice.other.mode.service.longbattery.service.LongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Map;

public class WatchLongEndurancePresenter extends BaseModeServicePresenter<WatchLongEnduranceModeView> implements IWatchLongEndurancePresenter{


    /**
     * Receives every running-state change, both from top resume/stop and from server-state
     * reconciliation.
     */
    private WatchLongEnduranceRecorder watchLongEnduranceRecorder;
    private final LongBatteryLifeProxy longBatteryLifeProxy;
    /**
     * Last available time from the server. It stays 0 until a fetch succeeds, and any value of 0
     * or below makes getAvailableTime use the battery estimate instead.
     */
    private int mAvailableTimeValue;
    /**
     * Wall-clock time of the last fetch attempt, used to throttle requests to one per minute.
     * Starting at 0 lets the first call through.
     */
    private long lastGetAvailableTime = 0;

    /**
     * Non-null only while waiting for connectivity to send a deferred upload, which keeps at most
     * one callback registered at a time.
     */
    private WifiHelper.ConnectivityCallback mConnectivityCallback;
    /**
     * Switch value held for the deferred upload.
     */
    private boolean mPendingSwitchStatus;
    public WatchLongEndurancePresenter(Context context,  WatchLongEnduranceModeView watchLongEnduranceModeView) {
        super(context, watchLongEnduranceModeView);
        longBatteryLifeProxy = new LongBatteryLifeProxy(context);
        watchLongEnduranceRecorder = new WatchLongEnduranceRecorder(context);
        // Subscribes to the remote function switch for this package. Only change notifications for
        // the same package are forwarded, so the service can recheck the mode; query and sync
        // completions are ignored.
        SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.watch.longendurance", new FunSwitchListener(){
            @Override
            public void funDataChanged(NetFunSwitch netFunSwitch) {
                Logger.info(TAG,"updateFunSwitch result = " + netFunSwitch);
                if (netFunSwitch != null && "com.brirevan.watch.longendurance".equals(netFunSwitch.getAppPackage())) {
                    getModeView().funDataChanged();
                }
            }

            @Override
            public void queryFunCompleted(NetFunSwitch netFunSwitch) {
            }

            @Override
            public void syncAllFunCompleted(Map<String, NetFunSwitch> funSwitchMap) {
            }
        });
    }

    @Override
    public String initTAG() {
        return "[wle]WatchLongEndurancePresenter";
    }

    /**
     * Called with true on top resume and false on top stop. The recorder is updated in both
     * directions, but available time is fetched only on entering the top, and the running
     * broadcast always goes out last.
     */
    @Override
    public void handleTopRun(boolean running) {
        if (watchLongEnduranceRecorder != null) {
            watchLongEnduranceRecorder.onStateChanged(running);
        }
        if (running){
            getHttpAvailableTime();
        }
        sendRunningBroadcast(running);
    }

    @Override
    public int getAvailableTime() {
        // Example: with no server value yet and the battery at 45, this returns 45*60 = 2700. Once
        // the server returns 300, 300 is returned whatever the battery level.
        return mAvailableTimeValue > 0 ? mAvailableTimeValue : getAvailableDefaultTime();
    }

    @Override
    public void toggleFun(boolean value, IWatchLongEnduranceService.OnToggleFunCallBack onToggleFunCallBack) {
        // All steps run on the main thread in this order. The property is written first because
        // checkModeRunCondition reads the switch back from it. The caller's callback fires before
        // the server upload, so the caller never waits on the network.
        RxUtils.runOnMain(() -> {
            // 切换开关
            SystemProperties.setBoolean(PROPERTY_WATCH_LONG_ENDURANCE, value);
            ModeManager.getInstance().checkMode(90, Mode.WATCH_LONG_ENDURANCE);
            ModeManager.getInstance().resetModeIfRunning(91,Mode.CLASS_MODE);
            ModeManager.getInstance().resetModeIfRunning(91,Mode.SLEEP_MODE);
            ModeManager.getInstance().resetModeIfRunning(91,Mode.LONG_BATTERY_MODE);
            if (onToggleFunCallBack != null){
                onToggleFunCallBack.onToggleFinished();
            }
            // 上报服务器状态
            uploadStatus(value);
            // 超长续航行为记录
            ModeBehaviorUtils.behaviorLongEnduranceStatus(getContext(),value , BatteryHelper.getInstance(getContext()).getBatteryLevel());
        });
    }

    @Override
    public boolean getSwitchStatus() {
        // Returns false when the property has never been set.
        return SystemProperties.getBoolean(PROPERTY_WATCH_LONG_ENDURANCE,false);
    }


    // 是否处于低电量
    @Override
    public boolean isInLowPower() {
        // 当前电量
        int batteryLevel = BatteryHelper.getInstance(getContext()).getBatteryLevel();
        // The threshold is inclusive: 10 counts as low power, 11 does not.
        return batteryLevel <= 10;
    }

    private int getAvailableDefaultTime(){
        int batteryLevel = BatteryHelper.getInstance(getContext()).getBatteryLevel();
        Logger.info(TAG,"获取默认可用时长 ; batteryLevel = " + batteryLevel);
        // Fallback estimate of 60 per battery percent; for example, 20 gives 1200.
        return batteryLevel*60;
    }

    @Override
    public void getHttpAvailableTime() {
        Logger.info(TAG,"getAvailableTime ");
        // The timestamp is taken before the request is sent, so a failed request also blocks
        // another attempt for a minute. Example: calls at 0 s and 30 s send one request, and a
        // call at 61 s sends the next.
        if (System.currentTimeMillis() - lastGetAvailableTime < 60*1000){
            Logger.info(TAG,"getAvailableTime ; get too fast");
            return;
        }
        lastGetAvailableTime = System.currentTimeMillis();

        
        LongBatteryLifeBaseRequest longBatteryLifeBaseRequest = new LongBatteryLifeBaseRequest();
        longBatteryLifeBaseRequest.setWatchId(WatchUtil.getWatchId());
        // The shutdown battery and location values are read from LongBatteryServicePresenter's
        // static fields at the moment of the call.
        longBatteryLifeBaseRequest.setShutdownBattery(LongBatteryServicePresenter.shutdownBattery);
        longBatteryLifeBaseRequest.setShutdownLocationSwitch(LongBatteryServicePresenter.shutdownLocationSwitch);
        longBatteryLifeProxy.getAvailableTime(longBatteryLifeBaseRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<GetAvailableTimeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getModeView().getHttpAvailableTimeError(e);
                    }

                    @Override
                    public void onNext(GetAvailableTimeResponse getAvailableTimeResponse) {
                        // A null response is reported as an error and leaves the cached value
                        // unchanged.
                        if (getAvailableTimeResponse == null) {
                            getModeView().getHttpAvailableTimeError(new IllegalStateException("response is null"));
                            return;
                        }
                        // The value is cached before the view is notified, so getAvailableTime
                        // already returns it when the view rebroadcasts the change.
                        mAvailableTimeValue = getAvailableTimeResponse.getLongBatteryAvailableTime();
                        getModeView().getHttpAvailableTimeSuccess(mAvailableTimeValue);
                        
                    }
                });
    }

    /**
     * Returns true only when every gate passes: FeatureFlags.isFeature90001 is false, network-wide
     * switch 3160 is open, the function switch passes IntegerChecks.isNullOrZero, and the
     * persisted property is true. A closed switch also rewrites the property to false, so
     * getSwitchStatus stays false even after that switch reopens, until the user toggles it again.
     */
    @Override
    public boolean checkModeRunCondition() {
        boolean hasRunCondition;
        boolean isX1= FeatureFlags.isFeature90001();
        if (isX1){
            Logger.info(TAG, "checkModeRunCondition，机型不支持");
            hasRunCondition = false;
        }else{
            // 全网开关
            boolean featureSwitch = FeatureSwitch2.isFeatureOpen(getContext(), 3160, true);
            if (!featureSwitch){
                Logger.info(TAG, "checkModeRunCondition，全网开关未打开");
                SystemProperties.setBoolean(PROPERTY_WATCH_LONG_ENDURANCE,false);
                hasRunCondition = false;
            }else {
                // 功能开关
                boolean appFunSwitch = IntegerChecks.isNullOrZero(FeatureSwitch2.getFunSwitch(getContext(), "com.brirevan.watch.longendurance", true).getSwitchStatus());
                if (!appFunSwitch){
                    Logger.info(TAG, "checkModeRunCondition，功能开关未打开");
                    SystemProperties.setBoolean(PROPERTY_WATCH_LONG_ENDURANCE,false);
                    hasRunCondition = false;
                }else {
                    hasRunCondition = getSwitchStatus();
                }
            }
        }
        return hasRunCondition;
    }

    @Override
    public void sendRunningBroadcast(boolean running) {
        // Listeners read the running state from the boolean extra isRun.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_CHANGE");
        intent.putExtra("isRun", running);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void sendAvailableTimeChangedBroadcast() {
        // Carries no extras; the new value is only available through getAvailableTime.
        getContext().sendBroadcast(new Intent ("com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_AVAILABLE_TIME_CHANGED"));
    }

    @Override
    public void uploadStatus(boolean switchStatus) {
        // When offline, the upload waits until wifi or mobile connects and is then sent with the
        // latest value passed while offline.
        if (!NetWorkUtil.isNetworkAvailable(getContext())){
            Logger.info(TAG,"当前无网络");
            mPendingSwitchStatus = switchStatus;
            // 待网络监听
            if (mConnectivityCallback == null){
                // Runs on any connectivity change but acts only once wifi or mobile is up. It
                // retries the upload with the held value, then unregisters itself and clears the
                // field, so a later offline call registers a fresh callback.
                mConnectivityCallback = (wifiConnected, mobileConnected) -> {
                    if (wifiConnected || mobileConnected){
                        Logger.info(TAG,"网络已连接");
                        uploadStatus(mPendingSwitchStatus);
                        WifiHelper.getInstance(getContext()).removeConnectivityCallback(mConnectivityCallback);
                        mConnectivityCallback = null;
                    }
                };
                WifiHelper.getInstance(getContext()).setConnectivityCallback(mConnectivityCallback);
            }
            return;
        }
        WatchEnduranceReport watchEnduranceReport = new WatchEnduranceReport();
        watchEnduranceReport.setWatchId(WatchUtil.getWatchId());
        // Server encoding of the switch: 1 for on, 2 for off.
        watchEnduranceReport.setWatchEnduranceType(switchStatus ? 1 : 2);
        // The upload is resubmitted through retryUpload, and the view receives an error only after
        // that stops retrying.
        longBatteryLifeProxy.uploadStatus(watchEnduranceReport)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .retryWhen(this::retryUpload)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getModeView().httpReportEnduranceError(e);
                    }

                    @Override
                    public void onNext(String info) {
                        getModeView().httpReportEnduranceSuccess();
                    }
                });
    }
    
    /**
     * Reconciles a status received from the server with the locally prepared mode state, and the
     * local state always wins. On a mismatch, the local state is uploaded back to the server and
     * passed to the recorder; when both agree, nothing happens. Example: the server says true
     * while the mode is not prepared locally, so false is uploaded and recorded.
     */
    @Override
    public void handleServerStatus(boolean serverStatus) {
        // 本地模式状态
        boolean localSwitchStatus = ModeManager.getInstance().isModePrepared(Mode.WATCH_LONG_ENDURANCE);
        if (localSwitchStatus != serverStatus) {
            Logger.debug(TAG,"服务器状态与本地状态不一致 ; switchStatus = " + localSwitchStatus + " ; serverStatus = " + serverStatus);
            uploadStatus(localSwitchStatus);
            if (watchLongEnduranceRecorder != null) {
                watchLongEnduranceRecorder.onStateChanged(localSwitchStatus);
            }
        }
    }
}

/*
 * Lazily creates one process-wide instance. Once a listener is set, that instance registers a
 * single SIM state callback with SignalHelper. String state changes are forwarded to the listener.
 * Insert and remove events update the stored has-card flag and schedule a report 5 seconds later
 * on the handler: for a removal, its time; for an insertion, the phone number, network type and
 * elapsed time since the stored removal time. No events arrive until setStateListener is called,
 * because that is where the callback is registered.
 */
package com.brirevan.systemui.pop.serve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brirevan.i3launcher.ContextInitializer;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PhoneNumberHelper;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicReference;

public class SimTipServe {
    /**
     * Set when the delayed removal task runs, about 5 seconds after the event, and persisted via
     * LauncherPrefs.
     */
    private long simRemovedTime;
    /**
     * Created in the constructor with new Handler(), which binds to the calling thread's Looper;
     * the delayed reports run on that thread.
     */
    private static Handler mainHandler;
    private static final String TAG="SimTipServe";
    /**
     * Holds the singleton so getInstance can publish it with compare-and-set instead of locking.
     */
    private static final AtomicReference<SimTipServe> INSTANCE = new AtomicReference<>();
    private Context appContext;
    private SimStateListener stateListener;

    private boolean callbackRegistered = false;
    // 基本输出形式的SIM卡状态变化接口
    private SignalHelper.SimStateCallback simStateCallback = new SignalHelper.SimStateCallback() {
        @Override
        public void onSimStateChange(String simState) {
            Logger.d(TAG, "onSimStateChange simState = " + simState);
            if (stateListener != null) {
                stateListener.onStateChanged(simState);
            }
        }

        @Override
        public void onSimStateChange(boolean isInsert) {
            if (!isInsert) {
                LauncherPrefs.setHasCardStatus(appContext,false);
                Logger.d(TAG, "onSimStateChange:simCard out");
                // Delay of 5*1000 = 5000 ms before the network type is read and the removal is
                // reported.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String netWorkType = NetworkUtils.getNetworkType(appContext);
                        Logger.d("HomeActivity", "onSimStateChange  netWorkType out"+netWorkType);
                            simRemovedTime = System.currentTimeMillis();
                            LauncherPrefs.setLossCardTime(appContext, simRemovedTime);
                            MonitorBehavior.simPlugDisConnectEvent(appContext, netWorkType);
                    }
                }, 5*1000);
            } else {
                // An insertion is reported only when the stored flag says no card, so repeated
                // insert callbacks produce no report until a removal clears the flag.
                if (!LauncherPrefs.getHasCardStatus(appContext)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String telephoneNumber = PhoneNumberHelper.getPhoneNumber(appContext);
                            String netWorkType = NetworkUtils.getNetworkType(appContext);
                            Logger.d(TAG, "onSimStateChange  netWorkType out"+netWorkType+" number,"+telephoneNumber);
                            // Elapsed time since the stored removal; for example, a removal stored
                            // at 1,000,000 and a report at 1,060,000 gives 60,000 ms.
                            long time = System.currentTimeMillis()- LauncherPrefs.getLossCardTime(appContext);

                            MonitorBehavior.simPlugConnectEvent(appContext, telephoneNumber, netWorkType, time);
                        }
                    }, 5*1000);

                    // Set immediately rather than in the delayed task, so a second insert callback
                    // within the 5 seconds does not schedule another report.
                    LauncherPrefs.setHasCardStatus(appContext,true);
                    Logger.d(TAG, "onSimStateChange:" +SignalHelper.getSimState());
                }
            }
        }
    };
    //广播接收换到卡
    public class SimChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "变换了卡");
                // Only reinitializes the ContextInitializer singleton with the received context;
                // no SIM state is read or stored here.
                SingletonRegistry.get(ContextInitializer.class).initialize(context);
            Logger.d(TAG, "dealInsertSimTip:ChangeSimCard");
        }
    }
    private SimTipServe(Context context) {
        this.appContext = context.getApplicationContext();
        mainHandler=new Handler();
    }
    public static SimTipServe getInstance(Context context) {
        // If two threads race, the loser's new instance is dropped and the next pass returns the
        // winner's.
        for (;;) {
            SimTipServe current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new SimTipServe(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }
    public interface SimStateListener {
        void onStateChanged(String simState);
    }

    /**
     * The listener is replaced on every call, but the SignalHelper callback is registered only on
     * the first call.
     */
    public void setStateListener(SimStateListener listener) {
        this.stateListener = listener;

        if (!callbackRegistered) {
            callbackRegistered = true;
            SignalHelper.getInstance(appContext).setSimStateCallback(simStateCallback);
        }
    }
}

/*
 * Sets the device's system mode (primary, preschool or junior) by asking the server and passing
 * the answer to OsTypeController, unless a locally stored override exists, which wins. One shared
 * instance keeps the time of the last check. checkOSTypeModeWithThreshold uses that time to keep
 * checks at least 30 seconds apart, while checkOSTypeMode sends the request at once on the io
 * scheduler and handles the result on the main thread.
 */
package com.brirevan.initservice.other.juniorschool;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.other.juniorschool.http.OSTypeRequest;
import com.brirevan.initservice.other.juniorschool.http.OSTypeRespose;
import com.brirevan.initservice.other.juniorschool.http.OsTypeServiceProxy;
import com.brirevan.utils.storage.SharedManager;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能描述：是否为初教检查做一些逻辑控制，防止多次触发
 */
public class OsTypeCheckImpl {

    private static final String TAG = "OsTypeCheckImpl";
    // 两次check的最小间隔
    private static final long CHECK_THRESHOLD = 30 * 1000L;
    // sp模式后门
    private static final String SP_OS_TYPE_BACKDOOR = "SP_OS_TYPE_FORCE";

    private OsTypeServiceProxy juniorSchoolServeProxy;
    private static final AtomicReference<OsTypeCheckImpl> INSTANCE = new AtomicReference<>();
    private Context context;

    // 记录上次触发的时间
    private long lastCheckMillis;

    private OsTypeCheckImpl(Context context) {
        this.context = context.getApplicationContext();
        this.juniorSchoolServeProxy = new OsTypeServiceProxy(context);
        // Starting from zero makes the first throttled call see a delta equal to the current epoch
        // time, far over the threshold, so that check runs at once.
        this.lastCheckMillis = 0;
    }

    /**
     * Lock-free singleton: if two threads race, each builds an instance, but only the
     * compareAndSet winner is kept and returned to both. The context of the first successful call
     * is the one used from then on.
     */
    public static OsTypeCheckImpl getInstance(Context context) {
        OsTypeCheckImpl instance;
        for (; ; ) {
            instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new OsTypeCheckImpl(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public void checkOSTypeModeWithThreshold() {
        long timeDelta = System.currentTimeMillis() - lastCheckMillis;
        Logger.debug(TAG, "checkJuniorSchoolModeWithThreshold: " + lastCheckMillis + " , timeDelta = " + timeDelta);
        // Example: last check at 0 s and a call at 10 s give a delta of 10000 ms, so the check is
        // scheduled 20000 ms later. When it fires the delta is 30000 ms and it runs, unless
        // another check moved lastCheckMillis in the meantime, in which case it is dropped.
        // Several calls inside one window each schedule a runnable, but only the first to fire
        // passes the re-check.
        if (timeDelta < CHECK_THRESHOLD) {
            // 间隔不足,delay执行
            RxUtils.runDelayedOnMain(CHECK_THRESHOLD - timeDelta, TimeUnit.MILLISECONDS, new Runnable() {
                @Override
                public void run() {
                    long delta2 = System.currentTimeMillis() - lastCheckMillis;
                    Logger.debug(TAG, "after delay , timeDelta = " + delta2);
                    if (delta2 >= CHECK_THRESHOLD) {
                        checkOSTypeMode();
                    }
                }
            });
        } else {
            checkOSTypeMode();
        }
    }

    public void checkOSTypeMode() {
        // Stamped before the request is sent, so the throttle counts from the start of a check
        // whether or not the call later succeeds.
        lastCheckMillis = System.currentTimeMillis();
        String watchId = WatchUtil.getWatchId();
        String bindNumber = new DeviceInfo5(context).getBindNumber();
        String model = DeviceInfo6.getModel();
        OSTypeRequest request = new OSTypeRequest(watchId, bindNumber, model);

        juniorSchoolServeProxy.getOSType(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .delay(System.currentTimeMillis() - lastCheckMillis, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<OSTypeRespose>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call is only logged: the current mode stays as it is and no
                        // retry is scheduled here.
                        Logger.error(TAG, "checkJuniorSchoolMode error", e);
                    }

                    @Override
                    public void onNext(OSTypeRespose osTypeRespose) {

                        String backdoor = getBackdoor();
                        Logger.debug(TAG, "response.getStatus(): " + osTypeRespose.getStatus() + " backdoor = " + backdoor);
                        // 有后门,直接使用后门设置的模式
                        if (!TextUtils.isEmpty(backdoor)) {
                            OsTypeController.setOsType(context, backdoor);
                            return;
                        }

                        // 0, 1 and 2 map to primary, preschool and junior; any other status leaves
                        // the mode unchanged.
                        if (Objects.equals(osTypeRespose.getStatus(), 0)) {
                            OsTypeController.setOsType(context, "primary");
                        } else if (Objects.equals(osTypeRespose.getStatus(), 1)) {
                            OsTypeController.setOsType(context, "preschool");
                        } else if (Objects.equals(osTypeRespose.getStatus(), 2)) {
                            OsTypeController.setOsType(context, "junior");
                        }
                    }
                });
    }

    /**
     * Saving an empty string turns the override off, because onNext ignores an empty value.
     */
    public void setBackdoor(String mode) {
        SharedManager.getInstance(context).saveString(SP_OS_TYPE_BACKDOOR, mode);
    }

    public String getBackdoor() {
        return SharedManager.getInstance(context).getString(SP_OS_TYPE_BACKDOOR, "");
    }
}

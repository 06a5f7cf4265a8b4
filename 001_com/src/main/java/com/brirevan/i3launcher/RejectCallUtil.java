/*
 * Ends an incoming call on request and keeps an in-memory flag recording that a rejection was
 * requested, shared through one lazily created singleton.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.telephony.TelephonyManagerEx;

import java.util.concurrent.atomic.AtomicReference;

public class RejectCallUtil {

	private static final String TAG = "RejectCallUtil";

    private static final AtomicReference<RejectCallUtil> INSTANCE
            = new AtomicReference<RejectCallUtil>();

    /**
     * Set to true by rejectCall and changed back only through setRejectCallState; it is not
     * persisted, so it starts false in each new process.
     */
    private boolean rejectCallState = false;

    private RejectCallUtil() {
        super();
    }

    public static RejectCallUtil getInstance() {
        for (;;) {
            RejectCallUtil instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new RejectCallUtil();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 拒接来电
     */
    public void rejectCall(Context context){
        Logger.info(TAG, "rejectCall");
        //设置本地拒接来电的标识
        setRejectCallState(true);
        //设置系统属性，拒接来电
		SystemProperties.setBoolean("persist.sys.call.end", true);
        // The flag and the property are set before endCall, so code that reads them once the call
        // ends already sees the rejection. The persist. prefix makes Android keep the property
        // across reboots.
        TelephonyManagerEx.getInstance(context).endCall();
    }

    /**
     * 获取本地拒接来电的标识
     */
    public boolean getRejectCallState(){
		Logger.info("rejectCall", "getRejectCallState = " + rejectCallState + " , time = " + System.currentTimeMillis());
        return rejectCallState;
    }

    /**
     * 设置本地拒接来电的标识
     */
    public void setRejectCallState(boolean state) {
		Logger.info("rejectCall", "setRejectCallState = " + state + " , time = " + System.currentTimeMillis());
        this.rejectCallState = state;
    }
}

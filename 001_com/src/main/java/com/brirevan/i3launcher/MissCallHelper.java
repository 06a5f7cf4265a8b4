/*
 * Keeps the missed-call count in local storage by registering a callback with MissCallCounter.
 * Each count the counter reports is saved under key_miss_call, broadcast, and then passed to a
 * single optional listener. One instance is shared through a static reference and created lazily.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 未接来电数量缓存到本地
 */
public class MissCallHelper {
    private static final String TAG = "MissCallHelper";
    private static final AtomicReference<MissCallHelper> INSTANCE = new AtomicReference<>();
    private CallLogChangeListener mCallLogListener;
    /** 未接来电统计 */
    private MissCallCounter mMissCallManager;

    /**
     * Creation is lock-free: if two threads race, compareAndSet lets only one instance be stored,
     * and the loser loops, reads the stored instance and returns it.
     */
    public static MissCallHelper getInstance(Context context) {
        MissCallHelper helper;
        do {
            helper = INSTANCE.get();
            if (helper != null) {
                return helper;
            }
        } while (!INSTANCE.compareAndSet(null, helper = new MissCallHelper(context)));
        return helper;
    }


    private MissCallHelper(final Context context) {
        mMissCallManager = MissCallCounter.getInstance(context.getApplicationContext());

        mMissCallManager.setCallback(new MissCallCounter.Callback() {
            @Override
            public void onReceiverCallback(int number) {
                Logger.debug(TAG, "initMissCallCount() onReceiverCallback number = " + number);
                SharedManager.getInstance(context).saveInt("key_miss_call", number);
                ContactUtils.sendMissedCallBroadcast(context, number);
                // Saving and broadcasting happen even when no listener is registered.
                if (null != mCallLogListener) {
                    mCallLogListener.onCallLogChanged();
                }
            }
        });
    }

    public interface CallLogChangeListener {
        void onCallLogChanged();
    }

    /**
     * Only one listener is held; registering another replaces it.
     */
    public void registerCallLogChangeListener(CallLogChangeListener listener) {
        mCallLogListener = listener;
    }

    public void unregisterCallLogChangeListener() {
        mCallLogListener = null;
    }


}

/*
 * Singleton host callback handed to dial plugins, which dispatches their integer-coded messages.
 * Codes 100 to 198 go to shared-storage handling and return its result. Code 201 reports a dial
 * event, and every other code is logged and answered with null. The instance is created lazily by
 * a compare-and-set loop, and the context kept is the one from the first successful call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.dial.iplugin.DialHostHolder;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 为表盘提供回调方法支持
 */
public class DialHostImpl implements DialHostHolder {
    private static final String TAG = "DialHostImpl";
    private Context appContext;
    private static final AtomicReference<DialHostImpl> INSTANCE = new AtomicReference();

    public static DialHostImpl getInstance(Context context) {
        while (true) {
            DialHostImpl current = INSTANCE.get();
            if (current != null) {
                return current;
            }

            current = new DialHostImpl(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * The constructor is public, so instances other than the singleton can be built; each keeps
     * the context it is given.
     */
    public DialHostImpl(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public Object i1Callback(int type, Object... data) {
        Logger.info(TAG, "i1Callback key:" + type + ", data : " + Arrays.toString(data));
        // 100..198: shared storage messages
        if (type >= 100 && type < 199) {
            return DialHostSharedManager.handleSharedMessage(appContext, type, data);

        } else if (type == 201) {
            // Event reporting returns nothing to the plugin, so this branch falls through to
            // return null.
            DialEventReporter.reportEvent(appContext, data);
        } else {
            Logger.info(TAG, "不匹配的消息类型");
        }
        return null;
    }
}

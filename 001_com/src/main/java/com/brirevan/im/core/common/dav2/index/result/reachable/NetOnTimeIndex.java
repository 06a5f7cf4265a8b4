/*
 * Accumulates the time the device has network connectivity, in milliseconds. The start of the
 * current interval is kept in a static field, where -1 means none is open. onNetOff and
 * onBeforeShutdown bank the elapsed time and close the interval. onZeroAlarm and onScreenOff bank
 * it and reopen the interval immediately.
 */
package com.brirevan.im.core.common.dav2.index.result.reachable;

import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;
import com.brirevan.im.core.common.utils.NetUtil;

public class NetOnTimeIndex extends BaseNumberIndex {

    private static final String TAG = LogTag.tag("NetOnTimeIndex");

    public static long netOnTimeInMillis = -1;

    public NetOnTimeIndex() {
        super(IndexManager.INDEX.net_on_time, "有网时长");
        // Covers a connection that already exists when the index is created; without this, time
        // before the next onNetOn would not be counted.
        if (NetUtil.isConnectToNet(IndexManager.getInstance().getContext())) {
            onNetOn();
        }
    }

    @Override
    public void onNetOn() {
        Logger.debug(TAG,"onNetOn() called");
        // Repeated onNetOn calls keep the earliest start, so duplicate callbacks do not shorten
        // the interval.
        if (netOnTimeInMillis != -1) {
            return;
        }
        netOnTimeInMillis = System.currentTimeMillis();
    }

    @Override
    public void onNetOff() {
        Logger.debug(TAG,"onNetOff() called");
        update(false);
    }

    @Override
    public void onBeforeShutdown() {
        update(false);
    }

    @Override
    public void onZeroAlarm() {
        update(true);
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        update(true);
    }

    private void update(boolean reset) {
        if (netOnTimeInMillis == -1) {
            return;
        }
        // The elapsed time is truncated to int milliseconds before it is added to the stored
        // total.
        int costMillis = (int) (System.currentTimeMillis() - netOnTimeInMillis);
        updateValue(getValue().intValue() + costMillis);
        netOnTimeInMillis = -1;
        if (reset) {
            netOnTimeInMillis = System.currentTimeMillis();
        }
    }
}

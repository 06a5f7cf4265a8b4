/*
 * Accumulates connected time in milliseconds from a static start timestamp, where -1 means no
 * interval is open. onConnected opens an interval if none is open. onDisConnected and
 * onBeforeShutdown bank the elapsed time and close it, while onZeroAlarm and onScreenOff bank it
 * and reopen at once.
 */
package com.brirevan.im.core.common.dav2.index.result.reachable;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class OnLineTimeIndex extends BaseNumberIndex {

    public static long connectedTimeInMillis = -1;

    public OnLineTimeIndex() {
        super(IndexManager.INDEX.online_time, "在线时长");
    }

    @Override
    public void onConnected(boolean success, String ip, String domain, int port, int costMillis,
                            int totalTcpCount) {
        // The success flag and the other arguments are not checked. A second onConnected before
        // any disconnect keeps the first start time.
        if (connectedTimeInMillis != -1) {
            return;
        }
        connectedTimeInMillis = System.currentTimeMillis();
    }

    @Override
    public void onDisConnected(String ip, int port) {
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
        update(true);
    }

    private void update(boolean reset) {
        if (connectedTimeInMillis == -1) {
            return;
        }
        // Example: connected at 10,000 and disconnected at 25,000 adds 15,000 ms, and the
        // timestamp returns to -1.
        int costMillis = (int) (System.currentTimeMillis() - connectedTimeInMillis);
        updateValue(getValue().intValue() + costMillis);
        connectedTimeInMillis = -1;
        if (reset) {
            connectedTimeInMillis = System.currentTimeMillis();
        }
    }
}

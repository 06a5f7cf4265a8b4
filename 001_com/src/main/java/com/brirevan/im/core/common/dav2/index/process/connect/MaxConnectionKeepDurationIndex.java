/*
 * Tracks the longest span of one connection, in milliseconds. A connect event opens a span whose
 * start time sits in a static field shared by all instances. A disconnect or shutdown closes the
 * span, and the zero alarm closes it and opens a new one at once. Only the largest closed span is
 * kept as the value.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 计算特殊指标：连接保持的最大时间
public class MaxConnectionKeepDurationIndex extends BaseNumberIndex {

    public static long connectedTimeInMillis = -1;

    public MaxConnectionKeepDurationIndex() {
        super(IndexManager.INDEX.max_connection_keep_duration, "最大连接保持时长");
    }

    @Override
    public void onConnected(boolean notforcebind, String address, String tname, int port, int networkTypeName, int errorCode) {
        if (connectedTimeInMillis != -1) {
            return;
        }
        connectedTimeInMillis = System.currentTimeMillis();
    }

    @Override
    public void onDisConnected(String why, int error) {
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

    /**
     * -1 means no span is open. Example: a start of 1000 and a current time of 61000 give 60000,
     * which is stored only if it is above the current value.
     */
    private void update(boolean restart) {
        if (connectedTimeInMillis == -1) return;
        int duration = (int) (System.currentTimeMillis() - connectedTimeInMillis);
        if (duration > getValue()) {
            updateValue(duration);
        }
        connectedTimeInMillis = -1;
        if (restart) {
            connectedTimeInMillis = System.currentTimeMillis();
        }
    }
}

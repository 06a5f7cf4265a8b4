/*
 * Counts heartbeat failures: each onHeartBeatFailed call adds 1, whether or not the failure was a
 * timeout and whatever its reason.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 心跳失败的次数
public class HeartBeatFailedCountIndex extends BaseNumberIndex {

    public HeartBeatFailedCountIndex() {
        super(IndexManager.INDEX.heart_beat_failed_count, "心跳失败次数");
    }
    @Override
    public void onHeartBeatFailed(boolean timeout, String why) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }

}

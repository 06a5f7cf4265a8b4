/*
 * Counts every heartbeat outcome by adding one on both the success and the failure callback, so
 * the stored number is the sum of the two.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 心跳总次数
 */
public class HeartBeatTotalCountIndex extends BaseNumberIndex {
    public HeartBeatTotalCountIndex() {
        super(IndexManager.INDEX.heart_beat_total_count, "心跳总次数");
    }

    @Override
    public void onHeartBeatSuccess() {
        addValue();
    }

    @Override
    public void onHeartBeatFailed(boolean timeout, String reason) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

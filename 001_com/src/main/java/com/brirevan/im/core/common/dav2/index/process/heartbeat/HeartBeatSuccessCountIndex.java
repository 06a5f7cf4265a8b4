/*
 * Counts successful heartbeats: each onHeartBeatSuccess callback reads the current number with
 * getValue and stores it plus one through updateValue.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 心跳成功次数
 *
 */
public class HeartBeatSuccessCountIndex extends BaseNumberIndex {
    public HeartBeatSuccessCountIndex() {
        super(IndexManager.INDEX.heart_beat_success_count, "心跳成功次数");
    }

    @Override
    public void onHeartBeatSuccess() {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

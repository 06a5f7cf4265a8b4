/*
 * Counts failed extra heartbeats: each onExtraHeartBeatFailed call adds 1 to the stored number,
 * whatever reason is passed in.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 补发心跳失败的次数
public class ExtraHeartBeatFailedCountIndex extends BaseNumberIndex {
    public ExtraHeartBeatFailedCountIndex() {
        super(IndexManager.INDEX.extra_heart_beat_failed_count, "补发心跳失败次数");
    }


    @Override
    public void onExtraHeartBeatFailed(String why) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

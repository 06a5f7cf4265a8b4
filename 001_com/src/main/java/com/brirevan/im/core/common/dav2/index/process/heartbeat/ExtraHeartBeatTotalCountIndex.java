/*
 * Counts all extra heartbeat outcomes: each success and each failure adds 1 to the stored number,
 * and the failure reason is ignored.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 补发心跳总数
public class ExtraHeartBeatTotalCountIndex extends BaseNumberIndex {

    public ExtraHeartBeatTotalCountIndex() {
        super(IndexManager.INDEX.extra_heart_beat_total_count, "补发心跳总次数");
    }


    @Override
    public void onExtraHeartBeatSuccess() {
        addValue();
    }

    @Override
    public void onExtraHeartBeatFailed(String why) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

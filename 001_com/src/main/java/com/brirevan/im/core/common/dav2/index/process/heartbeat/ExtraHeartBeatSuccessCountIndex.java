/*
 * Counts successful extra heartbeats: each onExtraHeartBeatSuccess call adds 1 to the stored
 * number. ExtraHeartBeatTotalCountIndex counts the same events together with the failures.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class ExtraHeartBeatSuccessCountIndex extends BaseNumberIndex {

    public ExtraHeartBeatSuccessCountIndex() {
        super(IndexManager.INDEX.extra_heart_beat_success_count, "补发心跳成功次数");
    }

    @Override
    public void onExtraHeartBeatSuccess() {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

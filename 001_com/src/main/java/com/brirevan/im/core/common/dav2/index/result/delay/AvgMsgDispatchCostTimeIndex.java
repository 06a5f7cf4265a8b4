/*
 * Tracks a weighted average of message dispatch time: each onMsgDispatched sample is averaged with
 * the stored value and rounded, or taken as it is while the stored value is 0.
 */
package com.brirevan.im.core.common.dav2.index.result.delay;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class AvgMsgDispatchCostTimeIndex extends BaseNumberIndex {

    public AvgMsgDispatchCostTimeIndex() {
        super(IndexManager.INDEX.avg_msg_dispatch_cost_time, "消息分发平均耗时");
    }

    @Override
    public void onMsgDispatched(int costTime) {
        int value = 0;
        if (getValue().intValue() == 0) {
            value = costTime;
        } else {
            value = (int) (((float) getValue().intValue() + costTime) / 2f + 0.5f);
        }
        updateValue(value);
    }
}

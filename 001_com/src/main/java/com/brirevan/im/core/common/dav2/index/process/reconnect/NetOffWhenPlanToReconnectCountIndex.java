/*
 * Counts the onNetOffWhenPlanToReconnect callbacks, adding one to the stored number each time.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 计划重连时无网络次数
 *
 */
public class NetOffWhenPlanToReconnectCountIndex extends BaseNumberIndex {
    public NetOffWhenPlanToReconnectCountIndex() {
        super(IndexManager.INDEX.net_off_when_plan_to_reconnect_count, "计划重连时无网络次数");
    }

    @Override
    public void onNetOffWhenPlanToReconnect() {
        updateValue(getValue() + 1);
    }
}

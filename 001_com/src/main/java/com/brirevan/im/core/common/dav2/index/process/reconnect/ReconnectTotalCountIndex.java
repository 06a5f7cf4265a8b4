/*
 * Counts every reconnect attempt that finishes: both onReconnectSuccess and onReconnectFailed add
 * one, ignoring triggerScene and errMsg.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 重连总次数
 *
 */
public class ReconnectTotalCountIndex extends BaseNumberIndex {
    public ReconnectTotalCountIndex() {
        super(IndexManager.INDEX.reconnect_total_count, "重连总次数");
    }

    @Override
    public void onReconnectSuccess(String triggerScene) {
        updateValue(getValue() + 1);
    }

    @Override
    public void onReconnectFailed(String errMsg) {
        updateValue(getValue() + 1);
    }
}

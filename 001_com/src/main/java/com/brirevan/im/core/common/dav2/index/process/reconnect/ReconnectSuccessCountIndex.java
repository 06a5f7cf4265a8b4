/*
 * Counts successful reconnects, adding one per onReconnectSuccess regardless of triggerScene.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 重连成功次数
 *
 */
public class ReconnectSuccessCountIndex extends BaseNumberIndex {
    public ReconnectSuccessCountIndex() {
        super(IndexManager.INDEX.reconnect_success_count, "重连成功次数");
    }

    @Override
    public void onReconnectSuccess(String triggerScene) {
        updateValue(getValue() + 1);
    }
}

/*
 * Counts failed reconnects, adding one per onReconnectFailed regardless of errMsg.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 重连失败次数
 *
 */
public class ReconnectFailedCountIndex extends BaseNumberIndex {
    public ReconnectFailedCountIndex() {
        super(IndexManager.INDEX.reconnect_failed_count, "重连失败次数");
    }

    @Override
    public void onReconnectFailed(String errMsg) {
        updateValue(getValue() + 1);
    }
}

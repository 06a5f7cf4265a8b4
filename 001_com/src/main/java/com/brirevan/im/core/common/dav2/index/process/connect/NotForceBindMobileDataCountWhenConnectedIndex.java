/*
 * Counts connect events whose notforcebind flag is false; each such event adds 1 to the stored
 * number, and events with the flag true leave it unchanged.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 连接成功时未强制绑定移动数据的指标
public class NotForceBindMobileDataCountWhenConnectedIndex extends BaseNumberIndex {

    public NotForceBindMobileDataCountWhenConnectedIndex() {
        super(IndexManager.INDEX.not_force_bind_mobile_data_count_when_connected, "连接成功时未强制绑定移动数据的次数");
    }

    @Override
    public void onConnected(boolean notforcebind, String address, String tname, int port, int networkTypeName, int errorCode) {
        if (notforcebind) return;
        updateValue(getValue() + 1);
    }
}

/*
 * Sums read and written bytes into one total, but only while the static
 * TcpConnection.connectedFlag is set. Both onReadBytes and onWriteBytes pass through checkState,
 * which adds through setValue.
 */
package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.i3launcher.TcpConnection;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class RwSizeWhenForceBindMobileDataIndex extends BaseNumberIndex {

    public RwSizeWhenForceBindMobileDataIndex() {
        super(IndexManager.INDEX.rw_size_when_force_bind_mobile_data,
                "强制绑定数据流量场景上下行数据总和统计");
    }

    @Override
    public void onWriteBytes(int bytes) {
        checkState(bytes);
    }

    @Override
    public void onReadBytes(int bytes) {
        checkState(bytes);
    }

    private void checkState(int bytes) {
        // Bytes reported while the flag is false are discarded, not held back for later.
        if (!TcpConnection.connectedFlag) {
            return;
        }
        setValue(getValue().intValue() + bytes);
    }
}

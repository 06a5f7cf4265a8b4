/*
 * Counts every message send attempt by adding one on both the success and the failure callback,
 * giving successes plus failures.
 */
package com.brirevan.im.core.common.dav2.index.process.msg;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 消息发送总次数
 *
 */
public class MsgSendTotalCountIndex extends BaseNumberIndex {
    public MsgSendTotalCountIndex() {
        super(IndexManager.INDEX.msg_send_total_count, "消息发送总次数");
    }

    @Override
    public void onMsgSendSuccess(int errCode, int localMsgId) {
        addValue();
    }

    @Override
    public void onMsgSendFailed(int errCode, String errMsg) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

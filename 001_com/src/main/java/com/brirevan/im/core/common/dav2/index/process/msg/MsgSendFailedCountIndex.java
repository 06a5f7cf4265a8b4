/*
 * Counts failed message sends: every onMsgSendFailed adds one to the stored number.
 */
package com.brirevan.im.core.common.dav2.index.process.msg;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 消息发送失败次数
 */
public class MsgSendFailedCountIndex extends BaseNumberIndex {
    public MsgSendFailedCountIndex() {
        super(IndexManager.INDEX.msg_send_failed_count, "消息发送失败次数");
    }

    @Override
    public void onMsgSendFailed(int errCode, String errMsg) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

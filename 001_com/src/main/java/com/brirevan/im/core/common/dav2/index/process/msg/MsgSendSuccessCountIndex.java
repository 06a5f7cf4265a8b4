/*
 * Counts successful message sends: each onMsgSendSuccess adds one, whatever errCode or localMsgId
 * it carries.
 */
package com.brirevan.im.core.common.dav2.index.process.msg;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 消息发送成功次数
 */
public class MsgSendSuccessCountIndex extends BaseNumberIndex {
    public MsgSendSuccessCountIndex() {
        super(IndexManager.INDEX.msg_send_success_count, "消息发送成功次数");
    }

    @Override
    public void onMsgSendSuccess(int errCode, int localMsgId) {
        addValue();
    }

    private void addValue() {
        updateValue(getValue() + 1);
    }
}

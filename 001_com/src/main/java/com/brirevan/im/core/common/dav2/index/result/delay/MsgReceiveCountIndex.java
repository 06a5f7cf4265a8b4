/*
 * Counts received push responses: every onMsgReceived call adds one through updateValue, whatever
 * the response's content or entity type.
 */
package com.brirevan.im.core.common.dav2.index.result.delay;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;
import com.brirevan.im.core.common.response.PushResponse;

public class MsgReceiveCountIndex extends BaseNumberIndex {

    public MsgReceiveCountIndex() {
        super(IndexManager.INDEX.msg_receive_count, "消息接收次数");
    }

    @Override
    public void onMsgReceived(PushResponse response) {
        updateValue(getValue().intValue() + 1);
    }
}

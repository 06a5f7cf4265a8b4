/*
 * Counts network disconnects: each onNetOff callback adds one to the stored number through
 * updateValue.
 */
package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class NetOffTriggerCountIndex extends BaseNumberIndex {

    public NetOffTriggerCountIndex() {
        super(IndexManager.INDEX.net_off_count, "网络断开触发次数");
    }

    @Override
    public void onNetOff() {
        updateValue(getValue().intValue() + 1);
    }
}

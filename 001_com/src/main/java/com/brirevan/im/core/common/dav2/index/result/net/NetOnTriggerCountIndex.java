/*
 * Counts network recoveries: each onNetOn callback adds one to the stored number through
 * updateValue.
 */
package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class NetOnTriggerCountIndex extends BaseNumberIndex {

    public NetOnTriggerCountIndex() {
        super(IndexManager.INDEX.net_on_count, "网络恢复触发次数");
    }

    @Override
    public void onNetOn() {
        updateValue(getValue().intValue() + 1);
    }
}

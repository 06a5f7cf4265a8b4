/*
 * Counts network ID changes: each onNetIdChange callback adds one to the stored number through
 * updateValue.
 */
package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class NetIdChangeTriggerCountIndex extends BaseNumberIndex {

    public NetIdChangeTriggerCountIndex() {
        super(IndexManager.INDEX.net_id_change_count, "网络ID切换触发次数");
    }

    @Override
    public void onNetIdChange() {
        updateValue(getValue().intValue() + 1);
    }
}

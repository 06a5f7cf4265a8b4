/*
 * Counts shutdowns: each onBeforeShutdown callback adds one to the stored number through
 * updateValue, starting from what getValue currently returns.
 */
package com.brirevan.im.core.common.dav2.index.process.system;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class ShutdownCountIndex extends BaseNumberIndex {

    public ShutdownCountIndex() {
        super(IndexManager.INDEX.shutdown_count, "关机次数");
    }

    @Override
    public void onBeforeShutdown() {
        updateValue(getValue().intValue() + 1);
    }
}

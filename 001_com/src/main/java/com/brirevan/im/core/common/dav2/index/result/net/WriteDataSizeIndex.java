package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class WriteDataSizeIndex extends BaseNumberIndex {

    public WriteDataSizeIndex() {
        super(IndexManager.INDEX.write_data_size, "上行数据");
    }

    /**
     * Adds bytes written to a running int total.
     */
    @Override
    public void onWriteBytes(int bytes) {
        setValue(getValue().intValue() + bytes);
    }
}

/*
 * Accumulates downstream bytes: each onReadBytes call adds its count to the stored number, writing
 * through setValue instead of updateValue.
 */
package com.brirevan.im.core.common.dav2.index.result.net;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

public class ReadDataSizeIndex extends BaseNumberIndex {

    public ReadDataSizeIndex() {
        super(IndexManager.INDEX.read_data_size, "下行数据");
    }

    @Override
    public void onReadBytes(int bytes) {
        setValue(getValue().intValue() + bytes);
    }
}

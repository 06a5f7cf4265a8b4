/*
 * Declares a callback that receives one data point at a time.
 */
package com.brirevan.i3launcher;

import com.brirevan.dataservice.api.domain.DataPoint;

/**
 * 功能返回单个数据数据回调接口
 */
public interface DataPointCallback {
    void onDataPoint(DataPoint dataPoint);
}

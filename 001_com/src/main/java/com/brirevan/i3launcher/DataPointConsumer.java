/*
 * Declares a consumer that accepts a single data point on each call.
 */
package com.brirevan.i3launcher;

import com.brirevan.dataservice.api.domain.DataPoint;

/**
 * 功能返回单个数据数据接口
 */
public interface DataPointConsumer {
    void accept(DataPoint dataPoint);
}

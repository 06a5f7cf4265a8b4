/*
 * Declares a callback that receives a list of data points in one update.
 */
package com.brirevan.i3launcher;

import com.brirevan.dataservice.api.domain.DataPoint;

import java.util.List;

/**
 * 功能返回多个数据数据接口
 */
public interface DataListCallback {
    void onDataUpdate(List<DataPoint> dataPointList);
}

package com.brirevan.client.listener;

import com.brirevan.client.response.BleConnectResponse;

/**
 * 功能描述: 数据连接状态 结果回调
 */
public interface XtcBleConnectStateListener {

  /**
   * 数据连接状态回调
   *
   * @param bleResponse 连接状态
   */
  void onConnectionStateChange(BleConnectResponse bleResponse);
}

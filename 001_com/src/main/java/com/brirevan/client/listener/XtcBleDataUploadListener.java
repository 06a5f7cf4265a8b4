package com.brirevan.client.listener;

import com.brirevan.client.response.BleCommunicateResponse;

/**
 * 功能描述:上传数据 结果回调
 */
public interface XtcBleDataUploadListener {

  /**
   * 数据上传回调
   *
   * @param bleResponse 数据上传回调
   */
  void onDataUploadListener(BleCommunicateResponse bleResponse);
}

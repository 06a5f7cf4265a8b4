package com.brirevan.client.listener;

import com.brirevan.client.response.BleCommunicateResponse;

/**
 * 功能描述:通信 结果回调
 */
public interface XtcBleCommunicateListener {

  /**
   * 数据通信结果回调
   *
   * @param bleResponse 数据通信结果
   */
  void onCommunicateResult(BleCommunicateResponse bleResponse);

  /**
   * 数据发生变化
   *
   * @param bleResponse 变化的数据
   */
  void onCharacteristicChanged(BleCommunicateResponse bleResponse);

  /**
   * 监听MTU更改
   *
   * @param bleResponse MTU更改结果
   */
  void onMtuChange(BleCommunicateResponse bleResponse);

  /**
   * 读取特征值结果回调
   *
   * @param bleResponse 读取结果
   */
  void onCharacteristicRead(BleCommunicateResponse bleResponse);

}

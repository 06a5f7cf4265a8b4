package com.brirevan.client.listener;

import com.brirevan.client.entity.XtcBleDeviceEntity;

/**
 * 功能描述:扫描结果上传回调
 *
 */
public interface XtcBleScanListener {

  /**
   * 扫描结果上传回调
   *
   * @param bleDevice 蓝牙设备
   */
  void onBleCloseDiscovery(XtcBleDeviceEntity bleDevice);

}

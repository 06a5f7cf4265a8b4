/*
 * Counts connection callbacks that report a successful handshake and skips failed handshakes.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 连接的时候绑定流量的次数
 *
 */
public class ForceBindMobileDataCountWhenConnectedIndex extends BaseNumberIndex {

  public ForceBindMobileDataCountWhenConnectedIndex() {
    super(IndexManager.INDEX.force_bind_mobile_data_count_when_connected, "连接成功时强制绑定移动数据的次数");
  }

  @Override
  public void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromTcpHandshake) {
    if (!handshakeSuccess) {
      return;
    }
    // updateValue stores the new count at once, unlike the disconnect counters, which only call
    // setValue.
    updateValue(getValue() + 1);
  }
}

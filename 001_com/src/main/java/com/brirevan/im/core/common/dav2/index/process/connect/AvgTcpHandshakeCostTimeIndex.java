/*
 * Averages the handshake time passed to every onConnected call, whether or not handshakeSuccess is
 * true, and each new sample counts for half of the result.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 平均三次握手耗时
 *
 */
public class AvgTcpHandshakeCostTimeIndex extends BaseNumberIndex {

  public AvgTcpHandshakeCostTimeIndex() {
    super(IndexManager.INDEX.avg_tcp_handshake_cost_time, "TCP三次握手平均耗时");
  }

  @Override
  public void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromHandshake) {

    // With a stored 100 and a sample of 51, the result is 151 / 2 + 0.5 = 76.0, cast to 76. A
    // stored 0 takes the sample directly.
    int value =  getValue() == 0 ? timeCostFromHandshake : (int) (((float) getValue() + timeCostFromHandshake) / 2 + 0.5f);
    updateValue(value);

  }
}

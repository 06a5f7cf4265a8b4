/*
 * Keeps a running average of the DNS time passed to each onConnected call, regardless of
 * handshakeSuccess.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 平均dns解析耗时
 *
 */
public class AvgDnsCostTimeIndex extends BaseNumberIndex{

  public AvgDnsCostTimeIndex() {
    super(IndexManager.INDEX.avg_dns_cost_time,"平均DNS解析耗时");
  }


  @Override
  public void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromHandshake) {
    // A stored 0 counts as no data, so the sample is taken as is. Otherwise, a stored 40 and a
    // sample of 21 give 61 / 2 + 0.5 = 31.
    int value =  getValue() == 0 ? timeCostFromDnsParsing : (int) (((float) getValue() + timeCostFromDnsParsing) / 2 + 0.5f);
    updateValue(value);
  }
}

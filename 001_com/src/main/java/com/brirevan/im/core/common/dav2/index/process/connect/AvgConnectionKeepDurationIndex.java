/*
 * Keeps a running average, in milliseconds, of how long a connection stays up. The start is
 * stamped on connect and turned into a sample on disconnect, on shutdown or on the zero alarm.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 平均连接保持时长
 *
 */
public class AvgConnectionKeepDurationIndex extends BaseNumberIndex {



  public AvgConnectionKeepDurationIndex() {
    super(IndexManager.INDEX.avg_connection_keep_duration,"平均连接保持时长");
  }

  /**
   * Static and shared by all instances. -1 means nothing is being timed, and a second connect
   * keeps the first stamp.
   */
  public static long connectedTimeInMillis = -1;

  @Override
  public void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromHandshake) {
    if (connectedTimeInMillis != -1) {
      return;
    }
    connectedTimeInMillis = System.currentTimeMillis();
  }

  @Override
  public void onDisConnected(String reason, int type) {
    update(false);
  }

  @Override
  public void onBeforeShutdown() {
    update(false);
  }

  @Override
  public void onZeroAlarm() {
    update(true);
  }

  /**
   * Example: stamp at 0, then a zero alarm at 60000 records 60000 and restarts the stamp; a
   * disconnect at 90000 averages (60000 + 30000) / 2 + 0.5, cast to 45000.
   */
  private void update(boolean reCal) {
    if (connectedTimeInMillis == -1) {
      return;
    }
    int timeCost = (int) (System.currentTimeMillis() - connectedTimeInMillis);
    int value = getValue() == 0 ? timeCost : (int) (((float) getValue() + timeCost) / 2 + 0.5f);
    updateValue(value);
    connectedTimeInMillis = -1;
    if (reCal) {
      connectedTimeInMillis = System.currentTimeMillis();
    }
  }


}

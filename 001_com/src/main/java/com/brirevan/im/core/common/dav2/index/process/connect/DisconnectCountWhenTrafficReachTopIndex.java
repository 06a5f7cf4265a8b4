/*
 * Counts only disconnects whose type is 9 and ignores the reason text. All other types leave the
 * count unchanged.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 流量触顶导致的连接断开次数
 *
 */
public class DisconnectCountWhenTrafficReachTopIndex extends BaseNumberIndex {

  public DisconnectCountWhenTrafficReachTopIndex() {
    super(IndexManager.INDEX.disconnect_count_when_traffic_reach_top, "流量触顶导致的连接断开次数");
  }

  @Override
  public void onDisConnected(String reason, int type) {
    // 9: 流量触顶导致的断开
    if (type != 9) {
      return;
    }
    // Only the in-memory count changes here, and persisting it needs a later save().
    setValue(getValue() + 1);
  }
}

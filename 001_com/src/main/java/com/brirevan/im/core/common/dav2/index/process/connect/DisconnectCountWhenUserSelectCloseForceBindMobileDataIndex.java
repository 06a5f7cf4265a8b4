/*
 * Counts only disconnects whose type is 7 and ignores the reason text. Disconnects of any other
 * type leave the count as it was.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 用户强制关闭绑定流量次数
 *
 */
public class DisconnectCountWhenUserSelectCloseForceBindMobileDataIndex extends BaseNumberIndex {

  public DisconnectCountWhenUserSelectCloseForceBindMobileDataIndex() {
    super(IndexManager.INDEX.disconnect_count_when_user_select_force_close_bind_mobile_data, "用户选择关闭强制绑定流量导致的连接断开次数");
  }

  @Override
  public void onDisConnected(String reason, int type) {
    // 7: 用户关闭强制绑定流量导致的断开
    if (type != 7) {
      return;
    }
    // Only the cached value grows here, and it is written to BigDataPrefs only when save() is
    // called.
    setValue(getValue() + 1);
  }
}

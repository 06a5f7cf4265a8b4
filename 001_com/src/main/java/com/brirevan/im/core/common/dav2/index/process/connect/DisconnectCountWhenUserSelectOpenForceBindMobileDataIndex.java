/*
 * Counts only disconnects whose type is 8 and ignores the reason text. Disconnects of any other
 * type leave the count as it was.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 用户强制开启绑定流量次数
 *
 */
public class DisconnectCountWhenUserSelectOpenForceBindMobileDataIndex extends BaseNumberIndex {

  public DisconnectCountWhenUserSelectOpenForceBindMobileDataIndex() {
    super(IndexManager.INDEX.disconnect_count_when_user_select_force_open_bind_mobile_data, "用户选择开启强制绑定流量导致的连接断开次数");
  }

  @Override
  public void onDisConnected(String reason, int type) {
    // 8: 用户开启强制绑定流量导致的断开
    if (type != 8) {
      return;
    }
    // Only the cached value grows here, and it is written to BigDataPrefs only when save() is
    // called.
    setValue(getValue() + 1);
  }
}

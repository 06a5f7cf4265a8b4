/*
 * Counts every disconnect callback, whatever its type or reason.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * description 连接断开的次数
 *
 */
public class DisconnectCountIndex extends BaseNumberIndex {

  public DisconnectCountIndex() {
    super(IndexManager.INDEX.disconnect_count,"连接断开次数");
  }

  @Override
  public void onDisConnected(String reason, int type) {
    // setValue changes only the cached count; the count reaches BigDataPrefs when save() is
    // called.
    setValue(getValue() + 1);
  }

}

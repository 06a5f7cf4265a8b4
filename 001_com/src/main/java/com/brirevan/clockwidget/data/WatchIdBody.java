/*
 * Holds a single watchId string, which is null until set.
 */
package com.brirevan.clockwidget.data;

public class WatchIdBody {

  private String watchId;

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }
}

/*
 * Wraps a list of HistoryRankInfo. The setter keeps the reference it is given, and toString prints
 * the list using each element's own toString.
 */
package com.brirevan.clockwidget.data;

import java.util.List;

public class WatchHistoryDanVoList {
  private List<HistoryRankInfo> historyRankInfos;

  public List<HistoryRankInfo> getHistoryRankInfos() {
    return historyRankInfos;
  }

  public void setHistoryRankInfos(List<HistoryRankInfo> historyRankInfos) {
    this.historyRankInfos = historyRankInfos;
  }

  @Override
  public String toString() {
    return "WatchHistoryDanVoList{" +
        "historyRankInfos=" + historyRankInfos +
        '}';
  }
}

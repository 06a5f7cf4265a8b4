/*
 * Wraps a list of RankItem. The setter keeps the list reference it is given, and toString prints
 * each item.
 */
package com.brirevan.clockwidget.data;

import java.util.List;

public class RankConfig {

  private List<RankItem> danVoList;

  public List<RankItem> getDanVoList() {
    return danVoList;
  }

  public void setDanVoList(List<RankItem> danVoList) {
    this.danVoList = danVoList;
  }

  @Override
  public String toString() {
    return "RankConfig{" +
        "danVoList=" + danVoList +
        '}';
  }
}

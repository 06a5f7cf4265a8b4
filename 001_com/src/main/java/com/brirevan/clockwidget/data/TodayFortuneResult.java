/*
 * Pairs a TodayFortuneStatus with the TodayFortune data. Either reference stays null until set,
 * and toString prints each one through its own toString.
 */
package com.brirevan.clockwidget.data;

/**
 * desc: 今日运势
 */
public class TodayFortuneResult {

  private TodayFortuneStatus status;

  private TodayFortune data;


  public TodayFortuneStatus getStatus() {
    return status;
  }

  public void setStatus(TodayFortuneStatus status) {
    this.status = status;
  }

  public TodayFortune getData() {
    return data;
  }

  public void setData(TodayFortune data) {
    this.data = data;
  }

  @Override
  public String toString() {
    return "TodayFortuneResult{" +
        "status=" + status +
        ", data=" + data +
        '}';
  }
}

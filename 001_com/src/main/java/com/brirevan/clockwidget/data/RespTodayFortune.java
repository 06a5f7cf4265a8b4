/*
 * Top-level wrapper whose only content is a TodayFortuneResult, so the fortune data is reached as
 * getResult().getData().
 */
package com.brirevan.clockwidget.data;

public class RespTodayFortune {

  private TodayFortuneResult result;

  public TodayFortuneResult getResult() {
    return result;
  }

  public void setResult(TodayFortuneResult result) {
    this.result = result;
  }

  @Override
  public String toString() {
    return "RespTodayFortune{" +
        "result=" + result +
        '}';
  }
}

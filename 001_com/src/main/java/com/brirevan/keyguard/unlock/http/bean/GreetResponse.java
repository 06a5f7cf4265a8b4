/*
 * Greeting response holding an absolute validity window and a list of per-day greetings that is
 * searched by calendar day.
 */
package com.brirevan.keyguard.unlock.http.bean;

import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.initservice.status.network.TimeUtils;

import java.util.List;

/**
 * 节日问候的model
 */
public class GreetResponse {

  /** 绝对有效起始时间 */
  private long startTime;
  /** 绝对有效结束时间 */
  private long endTime;
  private List<DayGreet> result;

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  /**
   * Both bounds are inclusive: a timestamp equal to startTime or endTime does not count as
   * expired.
   */
  public boolean isExpire(long timestamp) {
    return timestamp < startTime || timestamp > endTime;
  }

  /**
   * 获取当天的节日信息
   */
  public DayGreet getDayGreet(long timestamp) {
    // Returns null for a null or empty list. Otherwise it returns the first entry that falls on
    // the same day as the timestamp, or null when no entry does.
    if (CollectionUtils2.isEmpty(result)) {
      return null;
    } else {
      DayGreet dayGreet = null;
      for (DayGreet data : result) {
        if (TimeUtils.isSameDay(timestamp, data.getTime())) {
          dayGreet = data;
          break;
        }
      }
      return dayGreet;
    }
  }

  public List<DayGreet> getDayGreets() {
    return result;
  }

  @Override
  public String toString() {
    return "GreetResponse{" +
        "startTime='" + startTime + '\'' +
        "endTime='" + endTime + '\'' +
        "result='" + (result != null ? result.toString() : "") + '\'' +
        '}';
  }
}

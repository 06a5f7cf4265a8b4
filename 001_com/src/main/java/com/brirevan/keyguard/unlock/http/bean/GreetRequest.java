/*
 * Request body for the greeting call, carrying the watch time and an optional birthday, which may
 * be null because it is a boxed Long.
 */
package com.brirevan.keyguard.unlock.http.bean;

public class GreetRequest {

  private long watchTime;
  private Long birthDay;

  public GreetRequest(long watchTime, Long birthDay) {
    this.watchTime = watchTime;
    this.birthDay = birthDay;
  }

  public long getWatchTime() {
    return watchTime;
  }

  public void setWatchTime(long watchTime) {
    this.watchTime = watchTime;
  }

  public void setBirthDay(Long birthDay) {
    this.birthDay = birthDay;
  }

  public Long getBirthDay() {
    return birthDay;
  }

  /**
   * birthDay is left out of this output.
   */
  @Override
  public String toString() {
    return "GreetRequest{" +
        "watchTime='" + watchTime + '\'' +
        '}';
  }
}

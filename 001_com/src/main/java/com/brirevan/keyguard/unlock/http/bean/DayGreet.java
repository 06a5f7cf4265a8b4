/*
 * Holds one day's greetings: a day timestamp, which GreetResponse.getDayGreet compares with a
 * given time by calendar day, plus optional morning and night GreetItem entries.
 */
package com.brirevan.keyguard.unlock.http.bean;

/**
 * 某一天的节日信息
 */
public class DayGreet {

  private long time;
  private GreetItem morning;
  private GreetItem night;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public GreetItem getMorning() {
    return morning;
  }

  public void setMorning(GreetItem morning) {
    this.morning = morning;
  }

  public GreetItem getNight() {
    return night;
  }

  public void setNight(GreetItem night) {
    this.night = night;
  }

  @Override
  public String toString() {
    // A null morning or night item prints as an empty string.
    return "DayGreet{" +
        "morning='" + (morning != null ? morning.toString() : "") + '\'' +
        "night='" + (night != null ? night.toString() : "") + '\'' +
        "time='" + time + '\'' +
        '}';
  }
}

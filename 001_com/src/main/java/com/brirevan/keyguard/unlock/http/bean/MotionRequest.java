/*
 * Request body for the motion call, holding the watch id, the record time, the total steps, an
 * energy flag and a list of sport logs.
 */
package com.brirevan.keyguard.unlock.http.bean;

import java.util.ArrayList;
import java.util.List;

public class MotionRequest {

  private int addEnergyFlag;
  private long recordTime;
  private List<SportLog> sportLogs;
  private int totalSteps;
  private String watchId;

  /**
   * Defaults are energy flag 1, zero steps and an empty, non-null sport log list. recordTime stays
   * 0 and watchId stays null until they are set.
   */
  public MotionRequest() {
    this.addEnergyFlag = 1;
    this.totalSteps = 0;
    this.sportLogs = new ArrayList<>();
  }

  public void setTotalSteps(int totalSteps) {
    this.totalSteps = totalSteps;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public void setRecordTime(long recordTime) {
    this.recordTime = recordTime;
  }

  public int getAddEnergyFlag() {
    return addEnergyFlag;
  }

  public void setAddEnergyFlag(int addEnergyFlag) {
    this.addEnergyFlag = addEnergyFlag;
  }

  @Override
  public String toString() {
    return "MotionRequest{" +
        "addEnergyFlag='" + addEnergyFlag + '\'' +
        "recordTime='" + recordTime + '\'' +
        "sportLogs='" + (sportLogs != null ? sportLogs.toString() : "") + '\'' +
        "totalSteps='" + totalSteps + '\'' +
        "watchId='" + watchId + '\'' +
        '}';
  }

  /**
   * Log entry with two long fields, both 0 after the no-argument constructor.
   */
  static class SportLog {
    private long s;
    private long t;

    public SportLog() {}

    @Override
    public String toString() {
      return "SportLog{" +
          "s='" + s + '\'' +
          "t='" + t + '\'' +
          '}';
    }
  }
}

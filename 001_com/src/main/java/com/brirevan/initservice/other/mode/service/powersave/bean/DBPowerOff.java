/*
 * ORMLite entity for the power_off table: a named time window kept as start and end strings,
 * several integer codes and the owning watch id, each reached through a plain getter/setter pair.
 * The same class is the element type that ISleepHttp.getPowerOff parses from the server list.
 */
package com.brirevan.initservice.other.mode.service.powersave.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "power_off")
public class DBPowerOff {

  @DatabaseField
  private int canDelete;
  @DatabaseField
  private int classWeek;
  @DatabaseField
  private String endTime;
  private String id;
  @DatabaseField
  private String name;
  @DatabaseField
  private String startTime;
  @DatabaseField
  private int switchStatus;
  @DatabaseField
  private int type;
  @DatabaseField
  private String watchId;

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public String getWatchId() {
    return watchId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setClassWeek(int classWeek) {
    this.classWeek = classWeek;
  }

  public int getClassWeek() {
    return classWeek;
  }

  public void setSwitchStatus(int switchStatus) {
    this.switchStatus = switchStatus;
  }

  public int getSwitchStatus() {
    return switchStatus;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setCanDelete(int canDelete) {
    this.canDelete = canDelete;
  }

  public int getCanDelete() {
    return canDelete;
  }

  @Override
  public String toString() {
    // The string ends with a newline, so several records joined into one string print one per
    // line.
    return "DBPowerOff{" +
        "id='" + id + '\'' +
        ", watchId='" + watchId + '\'' +
        ", name='" + name + '\'' +
        ", startTime='" + startTime + '\'' +
        ", endTime='" + endTime + '\'' +
        ", classWeek=" + classWeek +
        ", switchStatus=" + switchStatus +
        ", type=" + type +
        ", canDelete=" + canDelete +
        '}' + "\n";
  }
}

/*
 * Carries three sport goals and the three matching current values, and converts them to and from
 * JSON with one key per field, named exactly as the field. toJson and fromJson use the same six
 * keys, so passing toJson().toString() to fromJson restores every field.
 */
package com.brirevan.clockwidget.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 运动简览
 * 运动、步数、热量、卡路里
 */
public class SportProfile {
  private int stepCountGoal;//运动步数
  private int calorieGoal;// 运动 热量
  private int durationGoal;// 运动 时间

  private int duration;//运动 时间
  private int calorie;//运动热量
  private int stepCount;//步数

  public int getStepCountGoal() {
    return stepCountGoal;
  }

  public void setStepCountGoal(int stepCountGoal) {
    this.stepCountGoal = stepCountGoal;
  }

  public int getCalorieGoal() {
    return calorieGoal;
  }

  public void setCalorieGoal(int calorieGoal) {
    this.calorieGoal = calorieGoal;
  }

  public int getDurationGoal() {
    return durationGoal;
  }

  public void setDurationGoal(int durationGoal) {
    this.durationGoal = durationGoal;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getCalorie() {
    return calorie;
  }

  public void setCalorie(int calorie) {
    this.calorie = calorie;
  }

  public int getStepCount() {
    return stepCount;
  }

  public void setStepCount(int stepCount) {
    this.stepCount = stepCount;
  }

  @Override
  public String toString() {
    return "SportProfile{" +
        "stepCountGoal=" + stepCountGoal +
        ", calorieGoal=" + calorieGoal +
        ", durationGoal=" + durationGoal +
        ", duration=" + duration +
        ", calorie=" + calorie +
        ", stepCount=" + stepCount +
        '}';
  }

  /**
   * Builds a new JSONObject on each call. If a put throws, the error is printed and the object is
   * returned holding only the keys added before it.
   */
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      object.put("stepCountGoal", stepCountGoal);
      object.put("calorieGoal", calorieGoal);
      object.put("durationGoal", durationGoal);
      object.put("duration", duration);
      object.put("calorie", calorie);
      object.put("stepCount", stepCount);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  public void fromJson(String string) {
    // A null or empty string returns at once and leaves all six fields unchanged.
    if (TextUtils.isEmpty(string)) {
      return;
    }
    try {
      // Unparseable text throws here, before any field is assigned, so the catch leaves the object
      // unchanged.
      JSONObject object = new JSONObject(string);
      // optInt returns 0 for a key that is missing or not numeric, so {"stepCount":5000} sets
      // stepCount to 5000 and resets the other five fields to 0.
      stepCountGoal = object.optInt("stepCountGoal");
      calorieGoal = object.optInt("calorieGoal");
      durationGoal = object.optInt("durationGoal");
      duration = object.optInt("duration");
      calorie = object.optInt("calorie");
      stepCount = object.optInt("stepCount");
    } catch (Exception ignored) {
    }
  }

}

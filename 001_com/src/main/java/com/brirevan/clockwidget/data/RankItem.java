/*
 * Describes one rank entry: an id, two names, two level numbers, a vit range, reward points and an
 * icon link. Each is held as a plain field with a getter and a setter.
 */
package com.brirevan.clockwidget.data;

public class RankItem {

  /**
   * Held as a float, unlike the int danId in CurrentRankInfo. Matching the two widens the int,
   * e.g. 3 becomes 3.0f, which is exact for whole numbers up to 16,777,216.
   */
  private float danId;

  private String firstName;

  private String secondName;

  private float firstLevel;

  private float secondLevel;

  /**
   * minVit and maxVit are stored independently with no ordering check. Deciding whether a vit such
   * as 120 lies between 100 and 200, and whether the ends count, is up to the caller.
   */
  private float minVit;

  private float maxVit;

  private float rewardPoints;

  private String iconLink;

  public float getDanId() {
    return danId;
  }

  public void setDanId(float danId) {
    this.danId = danId;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getSecondName() {
    return secondName;
  }

  public void setSecondName(String secondName) {
    this.secondName = secondName;
  }

  public float getFirstLevel() {
    return firstLevel;
  }

  public void setFirstLevel(float firstLevel) {
    this.firstLevel = firstLevel;
  }

  public float getSecondLevel() {
    return secondLevel;
  }

  public void setSecondLevel(float secondLevel) {
    this.secondLevel = secondLevel;
  }

  public float getMinVit() {
    return minVit;
  }

  public void setMinVit(float minVit) {
    this.minVit = minVit;
  }

  public float getMaxVit() {
    return maxVit;
  }

  public void setMaxVit(float maxVit) {
    this.maxVit = maxVit;
  }

  public float getRewardPoints() {
    return rewardPoints;
  }

  public void setRewardPoints(float rewardPoints) {
    this.rewardPoints = rewardPoints;
  }

  public String getIconLink() {
    return iconLink;
  }

  public void setIconLink(String iconLink) {
    this.iconLink = iconLink;
  }

  @Override
  public String toString() {
    return "RankItem{" +
        "danId=" + danId +
        ", firstName='" + firstName + '\'' +
        ", secondName='" + secondName + '\'' +
        ", firstLevel=" + firstLevel +
        ", secondLevel=" + secondLevel +
        ", minVit=" + minVit +
        ", maxVit=" + maxVit +
        ", rewardPoints=" + rewardPoints +
        ", iconLink='" + iconLink + '\'' +
        '}';
  }
}

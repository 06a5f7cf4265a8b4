/*
 * Data holder for one server entry: sixteen per-platform domain strings, an id, a name, a type and
 * two string lists. Every accessor reads or replaces its field directly. The list getters hand
 * back the stored reference, so a caller that edits the returned list changes this object.
 * toString prints every field, in an order that differs from the declaration order.
 */
package com.brirevan.i3launcher.develop.config.net;

import java.util.List;

public class ServerDomain {
  
  private String momentDomain;
  private String themeDomain;
  private String gameDomain;
  private String watchDomain;  //接入平台域名
  private String chatDomain;    //通讯平台域名
  private String locationDomain;  //位置平台域名
  private String pointsDomain;   //积分平台域名
  private String activityDomain;  //活动平台域名
  private String ssoDomain;     //sso平台域名
  private String sportDomain;    //运动平台域名
  private String imJoinDomain;    //即时通讯接入层域名
  private String imJoinGreyDomain;    //即时通讯接入层灰度域名
  private String weatherDomain;   //天气平台域名
  private String storeDomain;     //应用商店域名
  private String thirdDomain;     //免费应用域
  private String gatewayDomain; // 网关域名

  /**
   * Primitive int, so it reads 0 when never set, while the String and List fields stay null.
   */
  private int id;
  private String name;
  private String type;
  /**
   * May be null when never set; callers have to check before iterating.
   */
  private List<String> imBakcupDomainList;
  private List<String> imGreyBackupDomainList;

  public String getMomentDomain() {
    return momentDomain;
  }

  public void setMomentDomain(String momentDomain) {
    this.momentDomain = momentDomain;
  }

  public String getThemeDomain() {
    return themeDomain;
  }

  public void setThemeDomain(String themeDomain) {
    this.themeDomain = themeDomain;
  }

  public String getGameDomain() {
    return gameDomain;
  }

  public void setGameDomain(String gameDomain) {
    this.gameDomain = gameDomain;
  }

  public String getWatchDomain() {
    return watchDomain;
  }

  public void setWatchDomain(String watchDomain) {
    this.watchDomain = watchDomain;
  }

  public String getChatDomain() {
    return chatDomain;
  }

  public void setChatDomain(String chatDomain) {
    this.chatDomain = chatDomain;
  }

  public String getLocationDomain() {
    return locationDomain;
  }

  public void setLocationDomain(String locationDomain) {
    this.locationDomain = locationDomain;
  }

  public String getPointsDomain() {
    return pointsDomain;
  }

  public void setPointsDomain(String pointsDomain) {
    this.pointsDomain = pointsDomain;
  }

  public String getActivityDomain() {
    return activityDomain;
  }

  public void setActivityDomain(String activityDomain) {
    this.activityDomain = activityDomain;
  }

  public String getSsoDomain() {
    return ssoDomain;
  }

  public void setSsoDomain(String ssoDomain) {
    this.ssoDomain = ssoDomain;
  }

  public String getSportDomain() {
    return sportDomain;
  }

  public void setSportDomain(String sportDomain) {
    this.sportDomain = sportDomain;
  }

  public String getImJoinDomain() {
    return imJoinDomain;
  }

  public void setImJoinDomain(String imJoinDomain) {
    this.imJoinDomain = imJoinDomain;
  }

  public String getImJoinGreyDomain() {
    return imJoinGreyDomain;
  }

  public void setImJoinGreyDomain(String imJoinGreyDomain) {
    this.imJoinGreyDomain = imJoinGreyDomain;
  }

  public String getWeatherDomain() {
    return weatherDomain;
  }

  public void setWeatherDomain(String weatherDomain) {
    this.weatherDomain = weatherDomain;
  }

  public String getThirdDomain() {
    return thirdDomain;
  }

  public void setThirdDomain(String thirdDomain) {
    this.thirdDomain = thirdDomain;
  }

  public String getStoreDomain() {
    return storeDomain;
  }

  public void setStoreDomain(String storeDomain) {
    this.storeDomain = storeDomain;
  }

  public String getGatewayDomain() {
    return gatewayDomain;
  }

  public void setGatewayDomain(String gatewayDomain) {
    this.gatewayDomain = gatewayDomain;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Returns the stored list itself, not a copy, so adding to or removing from it alters this
   * entry.
   */
  public List<String> getImBakcupDomainList() {
    return imBakcupDomainList;
  }

  /**
   * Keeps the caller's list reference, so later changes the caller makes to that list show up
   * here.
   */
  public void setImBakcupDomainList(List<String> imBakcupDomainList) {
    this.imBakcupDomainList = imBakcupDomainList;
  }

  /**
   * Like the other list getter, it returns the live reference or null.
   */
  public List<String> getImGreyBackupDomainList() {
    return imGreyBackupDomainList;
  }

  /**
   * The reference is stored as given; passing null clears the field.
   */
  public void setImGreyBackupDomainList(List<String> imGreyBackupDomainList) {
    this.imGreyBackupDomainList = imGreyBackupDomainList;
  }

  /**
   * All twenty-one fields appear, with strings in single quotes and lists in List.toString form. A
   * null domain therefore prints as watchDomain='null', and a two-item list prints as
   * imBakcupDomainList=[a, b].
   */
  @Override
  public String toString() {
    return "ServerDomain{" +
            "watchDomain='" + watchDomain + '\'' +
            ", chatDomain='" + chatDomain + '\'' +
            ", locationDomain='" + locationDomain + '\'' +
            ", pointsDomain='" + pointsDomain + '\'' +
            ", activityDomain='" + activityDomain + '\'' +
            ", ssoDomain='" + ssoDomain + '\'' +
            ", sportDomain='" + sportDomain + '\'' +
            ", weatherDomain='" + weatherDomain + '\'' +
            ", storeDomain='" + storeDomain + '\'' +
            ", thirdDomain='" + thirdDomain + '\'' +
            ", gameDomain='" + gameDomain + '\'' +
            ", imJoinDomain='" + imJoinDomain + '\'' +
            ", imJoinGreyDomain='" + imJoinGreyDomain + '\'' +
            ", themeDomain='" + themeDomain + '\'' +
            ", momentDomain='" + momentDomain + '\'' +
            ", gatewayDomain='" + gatewayDomain + '\'' +
            ", id=" + id +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", imBakcupDomainList=" + imBakcupDomainList +
            ", imGreyBackupDomainList=" + imGreyBackupDomainList +
            '}';
  }
}

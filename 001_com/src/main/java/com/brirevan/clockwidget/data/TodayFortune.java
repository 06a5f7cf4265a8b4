/*
 * Holds one day's fortune reading as strings only: a date, a countdown and a slot plus the
 * documented fields below, with no parsing or validation of any value. CONSTELLATION groups the
 * twelve sign names as string constants.
 */
package com.brirevan.clockwidget.data;

/**
 * 今日运势
 */
public class TodayFortune {

  /**
   * date, countdown and slot are kept as raw strings, so any date arithmetic or number formatting
   * must happen after they are read.
   */
  private String date;
  private String countdown;
  private String slot;
  /**
   * 综合运势
   */
  private String zhys;
  /**
   * 幸运数字
   */
  private String xysz;
  /**
   * 幸运颜色
   */
  private String xyys;
  /**
   * 今日提醒
   */
  private String jrtx;
  /**
   * 实况运势 枪战
   */
  private String qz;
  /**
   * 爆竹
   */
  private String bz;

  /**
   * The values are capitalised English names, and String.equals is case-sensitive, so a lookup
   * with "aries" does not match ARIES.
   */
  public interface CONSTELLATION {

    String ARIES = "Aries";//白羊
    String TAURUS = "Taurus";//金牛
    String GEMINI = "Gemini";//双子
    String CANCER = "Cancer";//巨蟹
    String LEO = "Leo";// 狮子
    String VIRGO = "Virgo";// 处女
    String LIBRA = "Libra";//天秤
    String SCORPIO = "Scorpio";//天蝎
    String SAGITTARIUS = "Sagittarius";//射手
    String CAPRICORN = "Capricorn";//摩羯
    String PISCES = "Pisces";//双鱼
    String AQUARIUS = "Aquarius";// 水瓶
  }


  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getCountdown() {
    return countdown;
  }

  public void setCountdown(String countdown) {
    this.countdown = countdown;
  }

  public String getSlot() {
    return slot;
  }

  public void setSlot(String slot) {
    this.slot = slot;
  }

  public String getZhys() {
    return zhys;
  }

  public void setZhys(String zhys) {
    this.zhys = zhys;
  }

  public String getXysz() {
    return xysz;
  }

  public void setXysz(String xysz) {
    this.xysz = xysz;
  }

  public String getJrtx() {
    return jrtx;
  }

  public void setJrtx(String jrtx) {
    this.jrtx = jrtx;
  }

  public String getQz() {
    return qz;
  }

  public void setQz(String qz) {
    this.qz = qz;
  }

  public String getBz() {
    return bz;
  }

  public void setBz(String bz) {
    this.bz = bz;
  }

  public String getXyys() {
    return xyys;
  }

  public void setXyys(String xyys) {
    this.xyys = xyys;
  }

  @Override
  public String toString() {
    // Wraps each field in single quotes, so an unset field prints as 'null' rather than being left
    // out.
    return "TodayFortune{" +
        "date='" + date + '\'' +
        ", countdown='" + countdown + '\'' +
        ", slot='" + slot + '\'' +
        ", zhys='" + zhys + '\'' +
        ", xysz='" + xysz + '\'' +
        ", xyys='" + xyys + '\'' +
        ", jrtx='" + jrtx + '\'' +
        ", qz='" + qz + '\'' +
        ", bz='" + bz + '\'' +
        '}';
  }
}

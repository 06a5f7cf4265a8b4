package com.brirevan.clockwidget.data;

import com.brirevan.themelib.common.dial.DialConfig;

/**
 * In-memory description of a dial: identifiers, names, a directory, theme package details, a
 * server-side and a local version code, a preview key and a DialConfig. Every value is set and
 * read through plain accessors, with no checks and no derived values. It extends the empty
 * PreviewData, as PhotoTip does, so either can be referenced as a PreviewData.
 */
public class DialBean extends PreviewData {

  private int sourceId;
  private int useState;

  private String sourceName;
  private String dialName;
  private String dialDir;
  private String themeSourceName;
  private String themeName;
  private boolean isThemePackage;
  private String previewKey;

  /**
   * Both version codes start at 0, so a bean whose codes were never set reads as version 0.
   * Nothing here compares them, so checking a server value of 3 against a local 2 is done by the
   * caller.
   */
  private int versionCodeServer = 0;
  private int versionCode = 0;

  /**
   * Held by reference: getConfig returns the same DialConfig object that was given to setConfig,
   * so changes made through it are visible through this bean.
   */
  private DialConfig mConfig;

  private int clockType;




  public boolean isThemePackage() {
    return isThemePackage;
  }

  public void setThemePackage(boolean themePackage) {
    this.isThemePackage = themePackage;
  }

  public String getThemeSourceName() {
    return themeSourceName;
  }

  public void setThemeSourceName(String name) {
    this.themeSourceName = name;
  }

  public String getThemeName() {
    return themeName;
  }

  public void setThemeName(String themeName) {
    this.themeName = themeName;
  }

  public DialConfig getConfig() {
    return mConfig;
  }

  public void setConfig(DialConfig config) {
    this.mConfig = config;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getDialName() {
    return dialName;
  }

  public void setDialName(String dialName) {
    this.dialName = dialName;
  }

  public int getSourceId() {
    return sourceId;
  }

  public void setSourceId(int sourceId) {
    this.sourceId = sourceId;
  }

  public int getClockType() {
    return clockType;
  }

  public void setClockType(int clockType) {
    this.clockType = clockType;
  }

  public int getUseState() {
    return useState;
  }

  public void setUseState(int useState) {
    this.useState = useState;
  }

  public String getDialDir() {
    return dialDir;
  }

  public void setDialDir(String dialDir) {
    this.dialDir = dialDir;
  }

  public int getVersionCodeServer() {
    return versionCodeServer;
  }

  public void setVersionCodeServer(int versionCodeServer) {
    this.versionCodeServer = versionCodeServer;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public String getPreviewKey() {
    return previewKey;
  }

  public void setPreviewKey(String previewKey) {
    this.previewKey = previewKey;
  }

  @Override
  public String toString() {
    // Builds the text by hand and nests super.toString() at the end. PreviewData does not override
    // toString, so that part is Object's runtime class name and hash code, e.g.
    // com.brirevan.clockwidget.data.DialBean@1b6d3586. Null fields print as null.
    return "{\"DialBean\":{"
        + "\"sourceName\":\""
        + sourceName
        + '\"'
        + ",\"dialName\":\""
        + dialName
        + '\"'
        + ",\"sourceId\":"
        + sourceId
        + ",\"isThemePackage\":"
        + isThemePackage
        + ",\"themeSourceName\":"
        + themeSourceName
        + ",\"themeName\":"
        + themeName
        + ",\"clockType\":"
        + clockType
        + ",\"useState\":"
        + useState
        + ",\"dialDir\":\""
        + dialDir
        + '\"'
        + ",\"versionCodeServer\":"
        + versionCodeServer
        + ",\"versionCode\":"
        + versionCode
        + ",\"previewKey\":\""
        + previewKey
        + '\"'
        + "},"
        + "\"super-DialBean\":"
        + super.toString()
        + '}';
  }
}

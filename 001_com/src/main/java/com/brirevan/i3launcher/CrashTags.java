/*
 * Builds crash log tags by prepending MCrash_, so "CrashFolder" becomes "MCrash_CrashFolder".
 */
package com.brirevan.i3launcher;

/**
 * 为Crash相关日志TAG添加统一前缀
 */
public class CrashTags {
  public static final String PREFIX = "MCrash_";

  public static String withPrefix(String tag) {
    return PREFIX + tag;
  }
}

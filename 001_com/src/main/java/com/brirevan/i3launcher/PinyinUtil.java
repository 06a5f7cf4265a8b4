/*
 * Converts text to pinyin with "+" between parts and returns "" instead of null.
 */
package com.brirevan.i3launcher;

public class PinyinUtil {

  private static final String TAG = "Cn2PinyinUtil";

  public static String toPinyin(String string) {
    String pinyin = PinyinConverter.convert(string, "+");
    Logger.debug(TAG, "toPinyin: " + pinyin);

    if (null == pinyin) {
      return "";
    }
    return pinyin;
  }
}

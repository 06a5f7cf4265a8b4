/*
 * Derives a one-character index letter for a name, falling back to lowercase "z" whenever none can
 * be found.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class FirstLetterUtil {

  /**
   * 获取姓名首字母
   */
  public static String getFirstLetter(String pinyinName) {
    if (TextUtils.isEmpty(pinyinName) || TextUtils.isEmpty(pinyinName.trim())) {
      return "z";
    }
    char[] nameChar = pinyinName.trim().toCharArray();
    if (nameChar.length == 0) {
      return "z";
    }
    char spell;
    if (Character.toString(nameChar[0]).matches("[\\u4E00-\\u9FA5]+")) {
      try {
        String pinyinString = PinyinConverter.convert(nameChar[0]);
        if (TextUtils.isEmpty(pinyinString) || pinyinString.length() == 0) {
          return "z";
        }
        spell = pinyinString.charAt(0);
      } catch (Exception e) {
        Logger.error("Cn2SpellUtil", "convert to first spell error = " + e);
        return "z";
      }
    } else {
      // Any other first character is uppercased: "li" gives "L", and "7ab" gives "7".
      spell = Character.toUpperCase(nameChar[0]);
    }
    return String.valueOf(spell);
  }
}

/*
 * Tests whether a string equals any one of several candidate strings.
 */
package com.brirevan.i3launcher;

/**
 * 字符串相关工具类
 */
public class StringMatchUtils {

    /**
     * 判断给定的字符串, 是否与传入的待检查单词里其中任何一个相同
     *
     * @param source
     *            要判断的字符串
     * @param targates
     *            要与之比较的字符串
     */
    public static boolean equalsAny(String source, String... targates) {
        if (targates == null) {
            return false;
        }

        for (String target : targates) {
            // Calls equals on source, so source must not be null; a null target just fails to
            // match, and a null or empty array gives false.
            if (source.equals(target)) {
                return true;
            }
        }
        return false;
    }

}

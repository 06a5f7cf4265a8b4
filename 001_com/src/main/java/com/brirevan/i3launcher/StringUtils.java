package com.brirevan.i3launcher;

public class StringUtils {


    /**
     * 判断源字符串是否为空
     *
     * @param cs 源字符串
     * @return true or false
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Only null or zero length counts as empty. Whitespace-only text does not.
        return cs == null || cs.length() == 0;
    }
}

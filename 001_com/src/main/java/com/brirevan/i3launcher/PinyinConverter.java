package com.brirevan.i3launcher;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（大写、不带声调），用系统ICU的Han-Latin转换
 */
public final class PinyinConverter {

    private static Transliterator transliterator;

    private PinyinConverter() {
    }

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        return transliterator;
    }

    private static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    /**
     * 汉字返回其拼音，其它字符原样返回
     */
    public static String convert(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        return getTransliterator().transliterate(String.valueOf(c)).trim();
    }

    /**
     * 逐字转换并以separator连接，例如("中国", "+")得到"ZHONG+GUO"
     */
    public static String convert(String text, String separator) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(convert(text.charAt(i)));
        }
        return builder.toString();
    }
}

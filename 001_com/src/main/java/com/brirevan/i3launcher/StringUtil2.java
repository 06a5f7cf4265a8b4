/*
 * Static string helpers: format checks (dotted IPv4, digits, URL, names), conversion between
 * strings and decimal char codes, full-width folding, symbol filtering, and display-width
 * measuring and truncation. Display width counts each ASCII char as 1 and any other char as 2;
 * truncateDisplayWidth combines getDisplayWidth and subChars to find the longest prefix that fits
 * 8 units. Regex checks compile their pattern on every call. Methods that do not test for null
 * throw NullPointerException on null input.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.lang.Character.UnicodeBlock;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 字符串操作扩展类
 */
public class StringUtil2 {

    protected static final String logTag = StringUtil2.class.getSimpleName();

    /**
     * format space
     * @param size space size
     * @return {@link String} size 个空格
     */
    public static String spaces(int size){
        // Pads the empty string to size characters: size 4 builds "%4s" and returns four spaces.
        return String.format("%" + size + "s","");
    }

    /**
     * 是否为合法的点分IP地址（每段 0~255）
     *
     * @param frameNum 待校验的字符串
     * @return 合法返回 true
     */
    public static boolean isValidIpAddress(String frameNum){
        if (frameNum != null){
            // The -1 limit keeps trailing empty parts, so a trailing dot gives an empty fourth
            // part that is rejected instead of being dropped into a three-part split.
            String parts[] = frameNum.split("\\.", -1);
            if (parts == null || parts.length != 4)
                return false;
            int ip = 0;
            try{
                for (String temps : parts)
                {
                    // Each part is trimmed and parsed by parseInt, so a part such as " 7", "+1" or
                    // "010" is accepted as 7, 1 or 10.
                    if (TextUtils.isEmpty(temps.trim()))
                        return false;
                    ip = Integer.parseInt(temps.trim());
                    if (ip < 0 || ip > 255)
                        return false;
                }
            }catch (NumberFormatException e){
                return false;
            }
        }else {
            return false;
        }
        return true;
    }

    /**
     * 只能为字面数字
     *
     * @param temps 待校验的字符串
     * @return 非空且全为数字返回 true
     */
    public static boolean isDigitsOnly(String temps){
        if (TextUtils.isEmpty(temps)) {
            return false;
        }
        // Only ASCII 0-9 match; full-width or other-script digits make this false.
        return temps.matches("[0-9]*");
    }

    /**
     * 判断字符串是否以数字开头
     */
    public static boolean startsWithDigit(String temp){
        if (TextUtils.isEmpty(temp)) {
            return false;
        }
        // Only the first char is tested: "1abc" gives true, "a1" false. Without the
        // UNICODE_CHARACTER_CLASS flag, \d matches ASCII digits only.
        Pattern p = Pattern.compile("^\\d+");
        Matcher m = p.matcher("" + temp.charAt(0));
        return m.matches();
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isDigitChar(char temp){
        // Same test as startsWithDigit applied to one char.
        Pattern p = Pattern.compile("^\\d+");
        Matcher m = p.matcher("" + temp);
        return m.matches();
    }


    /**
     * 判断是否是url格式
     *
     * @param url url格式
     * @return true if url is available
     */
    public static boolean isUrl(String url){
        // Accepts http, https or ftp, an optional user[:password]@ part, a host of letters,
        // digits, hyphens and dots, an optional numeric port and optional path segments; input
        // without a scheme fails.
        String regex = "^((https?)|(ftp))://(?:(\\S+?)(?::(\\S+?))?@)?([a-zA-Z0-9\\-.]+)(?::(\\d+))?((?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?$";
        if (!TextUtils.isEmpty(url) && url.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 字符串转中文字符短码
     * 1、字符串转chars（char数组）
     * 2、chars转对应的short code
     *
     * @param input 需要转码的字符串
     * @return 返回字符串的字符短码
     */
    public static String toCharCodes(String input){
        // Appends each char's decimal value with no separator or padding, so "ab" becomes "9798";
        // null or empty input returns null.
        if (!TextUtils.isEmpty(input)) {
            char[] chars = input.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (char item : chars) {
                sb.append((int) item);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 字符短码转中文字符
     * 1、字符短码转对应的chars
     * 2、chars组合字符串
     *
     * @param input 需要转码的字符短码
     * @return 返回转码后的字符串
     */
    public static String fromCharCodes(String input){
        if (!TextUtils.isEmpty(input)) {
            input = input.trim(); // 去除首尾空白
            // Reads fixed groups of five decimal digits: a 12-character input yields 2 chars and
            // its last 2 digits are ignored; a non-numeric group throws NumberFormatException.
            int charNum = input.length() / 5;
            StringBuffer sb = new StringBuffer();
            int start = 0;
            int last = 0;
            for (int i = 0; i < charNum; i++) {
                last += 5;
                start = i * 5;
                // A group such as "00065" gives 'A'; values above 65535 keep only their low 16
                // bits in the cast to char.
                char code = (char) Integer.valueOf(input.substring(start, last)).intValue();
                sb.append(code);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 字符串全角转半角， 返回转换后的字符串
     *
     * @param input 全角字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String input){
        // Null input throws NullPointerException; the array is converted in place and returned as
        // a new String.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Chars U+FF01 to U+FF5E shift down by 65248 onto ASCII 33 to 126, e.g. U+FF21
                // (65313) minus 65248 gives 65, 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 去除emoji画特殊符号
     *
     * @param src 去除emoji之前的字符串
     * @return 返回去除emoji后的字符串
     * @throws PatternSyntaxException
     */
    public static String removeSpecialChars(String src) throws PatternSyntaxException{
        Pattern pattern =
            Pattern.compile(
                "[^0-9a-zA-Z\u4e00-\u9fa5`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f[-]\u2022\uff0d\uff0f\uff5c\uff3c\uff0f\uff5e\uff20\u300a\u300b\u3008\u3009\u3014\u3015\uff3b\uff3d<>-_\u02c7\uff5b\uff5d\u02c9\u00a8\uff1d\uff1c\uff05\uff04\uff03\uff0b\ufe3f\uff3f\uff06\uff0a\uff02\uff40\uff0e\u3003\u2016\u3005\u300c\u300d\u300e\u300f\u3016\u3017\u2236\uff07\uff02\uff0a \uff06]+");
        Matcher matcher = pattern.matcher(src);
        return matcher.replaceAll("");
    }

    /**
     * 将字符串内的 "【】！：" 转为半角，并去除 "『』"
     *
     * @param src 转换之前的字符串
     * @return 转换后的字符串
     */
    public static String normalizeBrackets(String src){
        src = src.replaceAll("【", "[");
        src = src.replaceAll("】", "]");
        src = src.replaceAll("！", "!");
        src = src.replaceAll("：", ":");
        Pattern pattern = Pattern.compile("[『』]");
        Matcher matcher = pattern.matcher(src);
        // The four replaceAll calls treat their targets as regexes, which is harmless since none
        // is a metacharacter; trimming happens only after 『』 are removed.
        return matcher.replaceAll("").trim();
    }

    /**
     * 判断字符是否为中文字符或中文符号
     *
     * @param c
     * @return
     */

    public static boolean isCjkChar(char c){
        // 包含对中文符号的判断
        UnicodeBlock ub = UnicodeBlock.of(c);
        // Tests block membership, so full-width Latin letters, CJK punctuation and general
        // punctuation such as curly quotes count as well as ideographs.
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
            || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || ub == UnicodeBlock.GENERAL_PUNCTUATION){
            return true;
        }
        return false;
    }

    /**
     * 字符串是否包含中文字符
     *
     * @param strName 字符串
     * @return
     */
    public static boolean containsCjk(String strName){
        // Returns at the first matching char; null input throws NullPointerException.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (StringUtil2.isCjkChar(ch[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算字符串显示宽度，非ASCII字符计为2
     *
     * @param s
     * @return
     */
    public static int getDisplayWidth(String s){
        if (s == null) {
            return 0;
        }
        char[] chars = s.toCharArray();
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            // Counts per UTF-16 unit: "ab中" gives 1 + 1 + 2 = 4.
            width = isAscii(chars[i]) ? width + 1 : width + 2;
        }
        return width;
    }


    /**
     * 判断该字符是否是ASCII字符
     *
     * @param c
     * @return
     */
    public static boolean isAscii(char c){
        // Since char is unsigned, c / 128 is 0 exactly when c is below 128.
        if (c / 128 == 0)
            return true;
        else
            return false;
    }


    /**
     * 截取字符长度，返回UI可显示的名字字符串
     */
    public static String truncateDisplayWidth(String realName){
        if (realName == null) {
            return "";
        }
        char[] chars = realName.toCharArray();
        // subChars is inclusive, so the first pass (i = length - 1) tests the whole string, then
        // one char is dropped per pass until the width is at most 8: "abcdefghij" yields
        // "abcdefgh", five CJK chars yield four. An empty string skips the loop and is returned
        // as-is.
        for (int i = chars.length - 1; i >= 0; i--) {
            String subName = subChars(chars, 0, i);
            int subNameDisplayWidth = getDisplayWidth(subName);
            if (subNameDisplayWidth <= 8) {
                return subName;
            }
        }
        return realName;
    }

    /**
     * 根据传入数组截取指定字符串
     *
     * @param chars
     * @param from
     * @param to
     * @return
     */
    private static String subChars(char chars[], int from, int to){
        // Both bounds are inclusive; from greater than to gives "".
        if (from > to) {
            return "";
        }
        StringBuffer strBuf = new StringBuffer();
        for (int i = from; i <= to; i++) {
            strBuf.append(chars[i]);
        }
        return strBuf.toString();
    }

    /**
     * 名字是否合法
     *
     * @param name name
     * @return boolean
     */
    public static boolean isValidName(String name){
        // The + needs at least one char, so "" fails, as do spaces and punctuation; null throws
        // NullPointerException.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA5_a-zA-Z0-9]+$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 数组是否为空
     *
     * @param list list
     * @return boolean
     */
    public static <T> boolean isEmpty(List<T> list){
        return list == null || list.isEmpty();
    }

    /**
     * 字符串是否为空（null 或长度为 0）
     */
    public static boolean isEmpty(CharSequence cs){
        return cs == null || cs.length() == 0;
    }

    /**
     * 生成随机字符串
     *
     * @param length
     * @return 生成的随机字符串
     */
    public static String randomString(int length){
        // Draws each of length positions independently from the 36 digits and lowercase letters;
        // length 0 or less gives "".
        StringBuffer tmp = new StringBuffer("0123456789" + "abcdefghijklmnopqrstuvwxyz");
        StringBuffer sb = new StringBuffer();
        Random rnd = new Random();
        int range = tmp.length();
        for (int i = 0; i < length; i++) {
            sb.append(tmp.charAt(rnd.nextInt(range)));
        }
        return sb.toString();
    }

    /**
     * 将一位数前置0，负数返回 "00"
     */
    public static String padTwoDigits(int num){
        // 5 gives "05", 42 gives "42", 123 stays "123", and any negative gives "00".
        if (num >= 100) {
            return num + "";
        } else if (num < 0) {
            return "" + "00";
        } else {
            return String.format("%02d", num);
        }
    }
}

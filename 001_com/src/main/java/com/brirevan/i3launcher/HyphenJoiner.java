/*
 * Joins two strings with a hyphen, so "a" and "b" give "a-b".
 */
package com.brirevan.i3launcher;

public class HyphenJoiner {
    public static String join(String first, String second) {
        return first + "-" + second;
    }
}

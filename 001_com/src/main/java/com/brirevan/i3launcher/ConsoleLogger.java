/*
 * Prints messages to standard output as "tag:msg", appending the throwable's string form when one
 * is passed.
 */
package com.brirevan.i3launcher;

public class ConsoleLogger {

    public static void print(String tag, String msg) {
        System.out.println(tag + ":" + msg);
    }

    public static void print(String tag, Throwable e) {
        System.out.println(tag + ":" + e);
    }

    public static void print(String tag, String msg, Throwable e) {
        System.out.println(tag + ":" + msg + e);
    }
}

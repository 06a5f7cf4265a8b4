/*
 * Holds one parsed crash block: its joined text, a short tag taken from the block's begin line,
 * and the path of the log file it came from.
 */
package com.brirevan.i3launcher;

public class CrashLogEntry {
    public String content;
    public String tag;
    public String path;
}

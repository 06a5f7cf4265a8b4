/*
 * Finds the newest crash log in a directory, locates the last crash block for this app's package
 * and extracts its time, reason and stack into a CrashInfo. readCrashInfo drives the flow:
 * findLatestCrashFile picks the file, parseCrashInfo scans it, and validateCrashInfo drops crashes
 * older than two minutes. The tag line found decides whether the crash is Java or native, and so
 * which prefix is stripped from the reason and stack lines.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.log.CrashInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CrashInfoReader {

    private static final String logTag = CrashTags.withPrefix("CrashInfoReader");
    /**
     * Two minutes, 120000 ms, the largest crash age validateCrashInfo accepts.
     */
    public static final int CRASH_VALID_MILLIS = 2 * 60 * 1000;
    public static final String JAVA_CRASH_TAG_FORMAT = "AndroidRuntime: Process: %s";
    public static final String NATIVE_CRASH_TAG_FORMAT = ">>> %s <<<";
    public static final int MAX_STACK_LINES = 100;

    /**
     * Characters of the leading timestamp that parseTime cuts from a log line.
     */
    public static final int TIME_PREFIX_LENGTH = 18;
    public static final String JAVA_CRASH_PREFIX = "AndroidRuntime: ";
    public static final String REASON_PREFIX = "  : ";
    public static final String ABORT_MESSAGE = "Abort message";
    public static final String CRASH_BEGIN_MARKER = "xtc_crash_begin";
    public static final String CRASH_END_MARKER = "xtc_crash_end";
    public static final String FATAL_EXCEPTION_MARKER = "FATAL EXCEPTION";

    private static CrashInfo validateCrashInfo(CrashInfo crashInfo) {
        if (crashInfo == null) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        long crashTime = crashInfo.getTime();
        // Example: a crash 90000 ms old is kept and one 150000 ms old is dropped; a crash time
        // later than now gives a negative difference and is kept.
        if (currentTime - crashTime < CRASH_VALID_MILLIS) {
            return crashInfo;
        }
        LogUtils.logInfo(logTag, "提取的crash信息无效");
        return null;
    }

    public static CrashInfo readCrashInfo(Context context, File dir) {
        File crashFile = findLatestCrashFile(dir);
        // parseCrashInfo returns null for a null or missing file, so even a directory with no
        // crash file yields an empty CrashInfo below, never null.
        CrashInfo crashInfo = new CrashInfoReader()
                .parseCrashInfo(context.getPackageName(), crashFile);
        crashInfo = validateCrashInfo(crashInfo);
        if (crashInfo == null) {
            crashInfo = new CrashInfo();
        }
        // The file is attached even when the parsed info was discarded, and it may be null.
        crashInfo.setCrashFile(crashFile);
        return crashInfo;
    }

    /**
     * Matches names starting "Log.crash" and ending ".log", and returns the match modified most
     * recently. Returns null when the directory has no match or cannot be listed.
     */
    public static File findLatestCrashFile(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                return name.startsWith("Log.crash") && name.endsWith(".log");
            }
        });
        if (files == null || files.length == 0) {
            LogUtils.logInfo(logTag, "未找到crash文件");
            return null;
        }
        // Replaces the candidate only on a strictly newer lastModified, so on a tie the earlier
        // entry in listing order wins.
        File latest = files[0];
        for (File file : files) {
            if (file.lastModified() > latest.lastModified()) {
                latest = file;
            }
        }
        return latest;
    }

    public CrashInfo parseCrashInfo(String packageName, File crashFile) {
        LogUtils.logInfo(logTag, "crashFile:" + crashFile + ", packageName : " + packageName);
        if (crashFile == null) {
            LogUtils.logInfo(logTag, "crashFile is null");
            return null;
        }
        if (!crashFile.exists()) {
            LogUtils.logInfo(logTag, "crashFile 不存在 " + crashFile);
            return null;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(crashFile, "r");

            String javaCrashTag = String.format(JAVA_CRASH_TAG_FORMAT, packageName);
            String nativeCrashTag = String.format(NATIVE_CRASH_TAG_FORMAT, packageName);
            LogUtils.logInfo(logTag, "javaCrashTag:" + javaCrashTag + ", nativeCrashTag : "
                    + nativeCrashTag);

            String lastLine = null;
            String line;
            String crashTag = null;
            // -1 means no tag seen; after the loop it holds the start of the last line containing
            // either tag, so the newest crash in the file wins.
            long dstOffset = -1;
            long currentOffset = 0;
            while ((line = raf.readLine()) != null) {
                if (line.contains(javaCrashTag)) {
                    // 这个tag是Java Crash标志
                    crashTag = javaCrashTag;
                    dstOffset = currentOffset;
                }
                // Checked after the Java tag, so a line containing both counts as native.
                if (line.contains(nativeCrashTag)) {
                    // 这个标签是Native Crash标志
                    crashTag = nativeCrashTag;
                    dstOffset = currentOffset;
                }
                // Takes the file pointer, so the offset is the start of the next line in the file.
                currentOffset = raf.getFilePointer();
            }
            LogUtils.logInfo(logTag, "dstOffset:" + dstOffset + ", lastCrashType : " + crashTag);
            if (dstOffset == -1 || crashTag == null) {
                LogUtils.logInfo(logTag, "未找到 launcher 崩溃信息");
                return null;
            }
            raf.seek(dstOffset);
            // record the line after crash tag to check
            line = raf.readLine();
            LogUtils.logInfo(logTag, "next line:" + line);
            CrashInfo crashInfo = new CrashInfo();

            // The line after the tag must start with a timestamp and hold the reason; if either is
            // missing the whole parse returns null.
            line = raf.readLine();
            if (StringUtils.isEmpty(line)) {
                LogUtils.logInfo(logTag, "reason line is empty");
                return null;
            }
            long time = parseTime(line);
            if (time == 0) {
                LogUtils.logInfo(logTag, "next line time is empty");
                return null;
            }
            crashInfo.setTime(time);
            String commonPrefix;
            if (crashTag.equals(javaCrashTag)) {
                commonPrefix = JAVA_CRASH_PREFIX;
            } else {
                commonPrefix = REASON_PREFIX;
            }
            // The reason is the text after the first occurrence of the prefix; a line without the
            // prefix gives an empty reason and the parse returns null.
            String reasonStr = substringAfter(line, commonPrefix);
            if (StringUtils.isEmpty(reasonStr)) {
                LogUtils.logInfo(logTag, "reason is empty");
                return null;
            }
            crashInfo.setCrash(reasonStr);

            // For native crashes, when the following line contains "Abort message", its text after
            // the "  : " separator replaces the reason.
            if (crashTag.equals(nativeCrashTag)) {
                lastLine = raf.readLine();
                if (!StringUtils.isEmpty(lastLine) && lastLine.contains(ABORT_MESSAGE)) {
                    reasonStr = substringAfter(lastLine, REASON_PREFIX);
                    crashInfo.setCrash(reasonStr);
                }
            }
            // 返回最近一次崩溃的日志
            raf.seek(dstOffset);
            StringBuilder stackBuf = new StringBuilder();
            int stackLineCount = 0;
            // Collection restarts at the tag line itself, so that line is the first stack entry;
            // the count is checked before each append, so up to 101 lines are kept, and a begin,
            // end or FATAL EXCEPTION marker stops it sooner.
            while ((line = raf.readLine()) != null) {
                if (stackLineCount > MAX_STACK_LINES) {
                    LogUtils.logInfo(logTag, "堆栈已达到 " + MAX_STACK_LINES + "行，结束");
                    break;
                }
                if (line.contains(CRASH_END_MARKER)
                        || line.contains(CRASH_BEGIN_MARKER)
                        || line.contains(FATAL_EXCEPTION_MARKER)) {
                    break;
                }
                // A line without the prefix becomes an empty string but still adds a line break.
                line = substringAfter(line, commonPrefix);
                stackBuf.append(line).append("\n");
                stackLineCount++;
            }

            crashInfo.setStack(stackBuf.toString());
            return crashInfo;
        } catch (Exception e) {
            LogUtils.logError(logTag, "读取crash信息异常", e);
            return null;
        } finally {
            FileUtils2.closeQuietly(raf);
        }
    }

    private long parseTime(String line) {
        LogUtils.logInfo(logTag, "getTime line:" + line);
        // Returns 0 for a short or empty line and for unparsable text; parseCrashInfo treats 0 as
        // failure.
        if (StringUtils.isEmpty(line) || line.length() < TIME_PREFIX_LENGTH) {
            LogUtils.logInfo(logTag, "getTime 长度异常");
            return 0;
        }
        // 文本格式：03-01 20:33:21.166 xxxx
        // 没有年份，自己拼
        String timeStr = Calendar.getInstance().get(Calendar.YEAR) + "-" + line.substring(0, TIME_PREFIX_LENGTH);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(timeStr);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            LogUtils.logError(logTag, "时间解析失败", e);
        }
        return 0;
    }

    private String substringAfter(String target, String marker) {
        if (StringUtils.isEmpty(target)
                || StringUtils.isEmpty(marker)
                || !target.contains(marker)) {
            // Returns empty rather than null for empty input or an absent marker; otherwise the
            // text after the first occurrence, e.g. "x  : boom" with marker "  : " gives "boom".
            return "";
        }
        int stackStart = target.indexOf(marker);
        return target.substring(stackStart + marker.length());
    }
}

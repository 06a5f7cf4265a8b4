/*
 * Collects system crash logs from a Logs_Collector folder on external storage and bulk-inserts
 * each crash block through ShareHelper as a 系统异常 record. Construction reads a bookmark from
 * LauncherPrefs: the last processed directory name and file name. It then scans for newer crash
 * files and, when any match, starts a worker thread on this object. The worker parses each file
 * into CrashLogEntry blocks marked by begin and end lines, inserts them, and moves the bookmark to
 * the last file scanned. The pending list is filled before the thread starts, so the worker sees
 * it complete.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CrashLogUploader2 implements Runnable {
    private static final String FOLDER_NAME = "Folder_20170601";
    private static final String LOG_FILE_NAME = "Log.crash_20170601.log";
    private Context context;
    private String logDir;
    private String filePrefix;
    private String fileSuffix;
    /**
     * Written by scanLogFiles on the constructing thread before the worker starts, and only read
     * by run afterwards. It is kept in sorted order, so its last element is the greatest name in
     * the greatest matching directory.
     */
    private List<File> pendingFiles = new ArrayList<>();
    /**
     * Bookmark loaded from LauncherPrefs; the two defaults apply until run saves a bookmark for
     * the first time.
     */
    private String dirName;
    private String fileName;
    /**
     * Filled only by parseCrashLog on the worker thread, across all pending files, then turned
     * into one bulk insert.
     */
    private List<CrashLogEntry> crashEntries = new ArrayList<>();

    public CrashLogUploader2(Context context) {
        Logger.info("life", "采集系统异常");
        this.context = context;
        logDir = Environment.getExternalStorageDirectory() +"/Logs_Collector/";
        filePrefix = "Log.crash_";
        fileSuffix = ".log";
        dirName = LauncherPrefs.getString(context, "sysLog_recordDir" , FOLDER_NAME);
        fileName = LauncherPrefs.getString(context, "sysLog_recordFile" , LOG_FILE_NAME);

        // Scanning runs inside the constructor, so creating an instance is enough to start
        // collection; callers need not keep the reference.
        scanLogFiles();
    }

    private void scanLogFiles() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        // A missing, unreadable or empty folder ends the scan without starting a thread.
        if (files == null || files.length <= 0) {
            return;
        }
        // Names are compared as strings, both here and in the bookmark checks below.
        Arrays.sort(files);
        List<File> newFiles = new ArrayList<>();
        for (File file: files) {
            // Only directories whose names sort at or after the recorded one are scanned. The
            // recorded directory itself is included.
            if (!(file.getName().compareTo(dirName) >= 0)) {
                continue;
            }

            File[] childFiles = file.listFiles();
            // Plain files at the top level return null from listFiles and are skipped here, as are
            // empty directories.
            if (childFiles == null || childFiles.length <= 0) {
                continue;
            }
            Arrays.sort(childFiles);
            for (File cf : childFiles) {
                String childName = cf.getName();
                // compareTo(...) >= 1 means strictly greater, so the bookmarked file itself is not
                // read again. This bound applies in every scanned directory, not only the
                // bookmarked one. With bookmark Log.crash_20170601.log, Log.crash_20170531.log is
                // skipped and Log.crash_20170602.log is taken.
                if (childName.compareTo(fileName) >= 1 && childName.startsWith(filePrefix) && childName.endsWith(fileSuffix)) {
                    newFiles.add(cf);
                }
            }
        }
        // The list is replaced rather than appended to, and the thread is started only when at
        // least one new file matched.
        if (!CollectionUtils2.isEmpty(newFiles)) {
            pendingFiles.clear();
            pendingFiles.addAll(newFiles);

            Thread subThread = new Thread(this);
            subThread.start();
        }
    }

    @Override
    public void run() {
        // Lowers this worker's priority so file parsing does not compete with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        for (File file: pendingFiles) {
            // Files deleted between the scan and this run are skipped.
            if (file.exists()) {
                parseCrashLog(file.getPath());
            }
        }

        // With no parsed entries nothing is inserted and the bookmark stays where it was, so the
        // same files are scanned again next time.
        if (crashEntries.size() > 0) {
            ContentValues[] valuesArray = new ContentValues[crashEntries.size()];
            for (int i = 0; i < crashEntries.size(); i++) {
                CrashLogEntry entry = crashEntries.get(i);
                CustomErrorInfo mExceptionInfo = new CustomErrorInfo();
                mExceptionInfo.tag = entry.tag;
                mExceptionInfo.content = entry.content;
                mExceptionInfo.path = entry.path;
                mExceptionInfo.type = "系统异常";
                mExceptionInfo.prepare();
                ContentValues values = mExceptionInfo.toContentValues();
                values.put("moduleName", "系统异常");
                valuesArray[i] = values;
            }
            ShareHelper.getInstance().bulkInsert(valuesArray);
            // The bookmark moves to the last pending file even if that file gave no entries. It is
            // saved only if that file and its folder still exist.
            File lastFile = pendingFiles.get(pendingFiles.size() - 1);
            if (lastFile.exists()) {
                File lastDir = lastFile.getParentFile();
                if (lastDir.exists()) {
                    LauncherPrefs.saveString(context, "sysLog_recordFile", lastFile.getName());
                    LauncherPrefs.saveString(context, "sysLog_recordDir", lastDir.getName());
                }
            }
        }
    }

    // parse system crash log
    private void parseCrashLog(String path) {
        Logger.info("life", "异常信息日志:" + path);
        StringBuilder sb = new StringBuilder();
        String line = null;

        FileInputStream fileInputStream = null;
        Scanner scanner = null;
        String tag = "System Crash Log";
        try {
            fileInputStream = new FileInputStream(path);
            scanner = new Scanner(fileInputStream, "UTF-8");
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                // The begin marker must sit after the first character (indexOf > 0). Such a line
                // opens a block, and the block's tag is the line's first 20 characters.
                if (line.indexOf("xtc_crash_begin") > 0) {
                    tag = line.substring(0, 20);
                    sb.append(line);
                    continue;
                }

                // An end line closes the block, joining all collected lines with no separator. For
                // example, "X xtc_crash_begin", "at a" and "X xtc_crash_end" give "X
                // xtc_crash_beginat aX xtc_crash_end". An end line with no open block gives an
                // entry holding only that line. The tag is never reset, so it carries over to
                // later blocks.
                if (line.indexOf("xtc_crash_end") > 0) {
                    sb.append(line);
                    CrashLogEntry entry = new CrashLogEntry();
                    entry.path = path;
                    entry.tag = tag;
                    entry.content = sb.toString();
                    crashEntries.add(entry);
                    sb = new StringBuilder();
                    continue;
                }

                // Middle lines are kept only while a block is open; lines between an end line and
                // the next begin line are dropped.
                if (sb.toString().indexOf("xtc_crash_begin") > 0) {
                    sb.append(line);
                }
            }
        } catch (IOException ex) {
            // A file that can't be opened is skipped; entries already parsed from other files
            // remain queued for insertion.
            if (BigDataConfig.enabled) {
                Logger.error("UploadSystemException", ex);
            }
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                if (BigDataConfig.enabled) {
                    Logger.error("UploadSystemException", e);
                }
            }

            if (scanner != null) {
                scanner.close();
            }
        }
    }

    // remove all log files and dirs under the given dir
    private boolean deleteDirectoryContents(String path) {
        File dir = new File(path);
        // Returns false when the path is missing or not a directory. Otherwise it returns true
        // only if at least one child directory was found, whether or not any deletion succeeded.
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        boolean isDirEmpty = false;
        String[] contents = dir.list();
        File dirItem = null;
        for (int i = 0; i < contents.length; i++) {
            if (path.endsWith(File.separator)) {
                dirItem = new File(path + contents[i]);
            } else {
                dirItem = new File(path + File.separator + contents[i]);
            }
            if (dirItem.isFile()) {
                // The result of delete is ignored, so a file that can't be removed stays in place
                // without notice.
                dirItem.delete();
            }
            if (dirItem.isDirectory()) {
                /// recursively delete child dirs and files
                deleteDirectoryContents(path + "/" + contents[i]);
                /// delete this child dir
                deleteDirectory(path + "/" + contents[i]);
                isDirEmpty = true;
            }
        }
        return isDirEmpty;
    }

    // delete the dir together with everything in it
    private void deleteDirectory(String path) {
        try {
            /// delete all files
            deleteDirectoryContents(path);
            String filePath = path.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

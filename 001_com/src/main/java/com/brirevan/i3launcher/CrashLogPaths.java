/*
 * Centralizes the on-device crash log locations: fixed files under one crash directory, a rotating
 * set of up to ten big-data JSON files, and a temp folder for zipped logs. Today's log directory
 * and the current main log path come from LauncherSysProps and are checked on disk, giving null
 * when empty or missing. Writers pick a big-data file through getAvailableBigDataFile and readers
 * gather existing ones through listBigDataFiles; both walk the same ten names in the same order.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃日志目录配置
 */
public class CrashLogPaths {

  public static final String CRASH_DIR = "/sdcard/xtc/ibwatch/launcher/crash/";
  public static final String CRASH_CONFIG_FILE = "crash_config.json";
  public static final String CRASH_DOMAIN_FILE = "crash_domain.json";
  public static final String PROCESS_DATA_FILE = "process_data.json";
  public static final String START_RECORD_FILE = "start_record.json";


  public static final String CRASH_BIGDATA_DIR = CRASH_DIR + "crash_bigdata";
  public static final String CRASH_BIGDATA_NAME_FORMAT = "crash_bigdata%s.json";
  /**
   * Limit of 512 KiB (524288 bytes); a big-data file at or under this size still accepts writes.
   */
  public static final int MAX_FILE_SIZE = 1024 * 512;

  public static final String SYS_SNAP_NAME = "syssnap";

  //保存crash的log zip的临时目录
  public static final String TEMP_LOG_DIR = CrashLogPaths.CRASH_DIR + "logtemp/";
  public static final String CRASH_LOG_ZIP_FORMAT = TEMP_LOG_DIR + "CrashLog_%s_%s.zip";

  public static File getTodayLogDir() {
    File dir = null;
    String todayLogPath = LauncherSysProps.getSplogDir();
    LogUtils.logInfo(CRASH_FOLDER_TAG, "todayLogPath:" + todayLogPath);
    if (TextUtils.isEmpty(todayLogPath)) {
      LogUtils.logError(CRASH_FOLDER_TAG, "今日日志路径为空");
    } else {
      dir = new File(todayLogPath);
      if (!dir.exists() || !dir.isDirectory()) {
        LogUtils.logError(CRASH_FOLDER_TAG, dir + "不存在");
        dir = null;
      }
    }
    return dir;
  }

  public static File getCurrentMainLogFile() {
    File file = null;
    String currentMainPath = LauncherSysProps.getMainLog();
    LogUtils.logInfo(CRASH_FOLDER_TAG, "currentMainPath:" + currentMainPath);
    if (TextUtils.isEmpty(currentMainPath)) {
      LogUtils.logError(CRASH_FOLDER_TAG, "当前main日志路径为空");
    } else {
      file = new File(currentMainPath);
      if (!file.exists() || !file.isFile()) {
        LogUtils.logError(CRASH_FOLDER_TAG, file + "不存在");
        file = null;
      }
    }
    return file;
  }

  public static File getStartRecordFile() {
    return new File(CRASH_DIR, START_RECORD_FILE);
  }

  public static File getCrashConfigFile() {
    return new File(CRASH_DIR, CRASH_CONFIG_FILE);
  }

  public static File getCrashDomainFile() {
    return new File(CRASH_DIR, CRASH_DOMAIN_FILE);
  }

  public static File getProcessDataFile() {
    return new File(CRASH_DIR, PROCESS_DATA_FILE);
  }

  public static File getAvailableBigDataFile() {
    for(int i=0;i<10;i++){
      String suffix = "";
      // Index 0 gives an empty suffix, so names run crash_bigdata.json, crash_bigdata1.json, up to
      // crash_bigdata9.json.
      if(i!=0){
        suffix += i;
      }
      File file = new File(CRASH_BIGDATA_DIR, String.format(CRASH_BIGDATA_NAME_FORMAT,suffix));
      if(!file.exists())//文件不存在
        return file;
      // A file of exactly 524288 bytes is still returned; a larger one moves the search to the
      // next index.
      if(file.length() <= MAX_FILE_SIZE)
        return file;
    }
    // Reached only when all ten files exist and exceed the limit, so callers must handle null.
    return null;
  }



  public static List<File> listBigDataFiles(){
    List<File> fileList = new ArrayList<>();
    for(int i=0;i<10;i++){
      String suffix = "";
      if(i!=0){
        suffix += i;
      }
      File file = new File(CRASH_BIGDATA_DIR, String.format(CRASH_BIGDATA_NAME_FORMAT,suffix));
      if(file.exists())
        fileList.add(file);
    }
    return fileList;
  }

  /**
   * Declared last but still set before any method runs, since static initialization completes when
   * the class loads.
   */
  private static final String CRASH_FOLDER_TAG = CrashTags.withPrefix("CrashFolder");
}

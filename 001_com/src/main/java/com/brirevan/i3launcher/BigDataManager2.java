/*
 * Queues analytics events in memory and later appends them as a JSON list to an on-disk file, from
 * which a consumer drains them. addBigData stamps each event with the current time and merges in
 * common package and version fields. flushToFile must run for anything to reach disk, and
 * consumeBigDataFiles reads back the stored files. The queue and common params are static, so
 * every caller in the process shares them.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.bigdata.BigData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BigDataManager2 {

    private static final String logTag = CrashTags.withPrefix("BehaviorManager");

    /**
     * Holds events added since the last successful flush; it is cleared only after the file write
     * succeeds.
     */
    private static List<BigData> pendingBigData = new ArrayList<>();

    /**
     * Built on the first add from that call's context, then reused for every later event.
     */
    private static HashMap<String, String> commonParams;



    public static void addBigData(Context context, String event, HashMap<String, String> params) {
        if (commonParams == null) {
            commonParams = new HashMap<>();
            commonParams.put("packageName", context.getPackageName());
            commonParams.put("versionName", DeviceInfo3.getVersionName(context));
        }
        // Copies the common map so each event owns its params; putAll runs second, so a caller key
        // such as packageName overrides the common value.
        HashMap<String, String> eventParams = new HashMap<>(commonParams);
        if (params != null) {
            eventParams.putAll(params);
        }
        pendingBigData.add(new BigData(System.currentTimeMillis(), event, eventParams));
    }

    public static void addBigData(Context context, String event) {
        addBigData(context, event, null);
    }

    public static void flushToFile() {
        if (pendingBigData.size() == 0) {
            return;
        }

        File bigDataFile = CrashLogPaths.getAvailableBigDataFile();
        LogUtils.logInfo(logTag, "saveToFile:" + pendingBigData + ", bigDataFile : " + bigDataFile);
        if (bigDataFile == null) {
            LogUtils.logInfo(logTag, "crash 埋点文件已满 , 埋点将被丢弃");
            return;
        }
        // On a null file or a failed create the method returns without clearing, so the queue
        // stays in memory for the next flush.
        if (!FileUtils2.createFile(bigDataFile)) {
            LogUtils.logInfo(logTag, "createOrExistsFile false:" + bigDataFile + ", 埋点将被丢弃");
            return;
        }

        // Rewrites the whole file: empty or unparsable content yields null and a fresh list, so
        // earlier entries in that file are replaced.
        String contentStr = FileUtils2.readFileToString(bigDataFile);
        List<BigData> bigData = JsonUtils2.fromJson(contentStr, List.class, BigData.class);
        if (bigData == null) {
            bigData = new ArrayList<>();
        }
        bigData.addAll(pendingBigData);
        boolean result = FileUtils2.writeString(bigDataFile, JsonUtils2.toJson(bigData), false);
        if (!result) {
            LogUtils.logInfo(logTag, "saveToFile write to file result false");
            return;
        }
        pendingBigData.clear();
    }

    /**
     * Hands each non-empty file's events to consumer, then deletes the file unless saving failed.
     */
    public void consumeBigDataFiles(BigDataConsumer consumer) {
        List<File> bigDataFiles = CrashLogPaths.listBigDataFiles();
        for (File bigDataFile : bigDataFiles) {
            String content = FileUtils2.readFileToString(bigDataFile);
            List<BigData> bigData = JsonUtils2.fromJson(content, List.class, BigData.class);
            // Empty or unparsable files skip the consumer and fall through to delete; only a false
            // result from the consumer keeps the file for a later pass.
            if (bigData != null && bigData.size() > 0) {
                boolean saveResult = consumer.consume(bigData);
                LogUtils.logInfo(logTag, "埋点文件 " + bigDataFile + " 数据保存结果 : " + saveResult);
                if (!saveResult) {
                    continue;
                }
            }
            bigDataFile.delete();
        }
    }

    public interface BigDataConsumer {
        boolean consume(List<BigData> data);
    }
}

/*
 * Keeps a saved history of app start records and decides whether recent starts came close enough
 * together to count as a crash loop. The constructor loads the JSON list from disk, recordStart
 * appends to it and rewrites the file, and isMatchException checks the newest entries against the
 * CrashConfig thresholds. The list lives in memory, and each record rewrites the whole file.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.StartRecord;
import com.brirevan.crash.config.CrashConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartRecordManager {

    private static final String logTag = CrashTags.withPrefix("StartRecordManager");

    private List<StartRecord> startRecords;

    private CrashConfig crashConfig;

    public StartRecordManager(CrashConfig config) {
        this.crashConfig = config;
        startRecords = loadStartRecords();
    }

    public boolean recordStart(Context context, long wallTime, long totalTime) {
        startRecords.add(new StartRecord(wallTime, totalTime));
        // Trims to the newest crashTimes * 2 entries; for example, crashTimes 3 with 7 records
        // keeps indices 1 to 6.
        if (startRecords.size() > crashConfig.getCrashTimes() * 2) {
            List<StartRecord> newRecords = new ArrayList<>();
            for (int i = 0; i < startRecords.size(); i++) {
                if (i >= startRecords.size() - crashConfig.getCrashTimes() * 2) {
                    newRecords.add(startRecords.get(i));
                }
            }
            startRecords.clear();
            startRecords.addAll(newRecords);
        }

        // The in-memory list keeps the new entry even if this write fails; the failure is queued
        // as exception type 2.
        boolean result = FileUtils2.writeString(CrashLogPaths.getStartRecordFile(),
                JsonUtils2.toJson(startRecords), false);
        if (!result) {
            LogUtils.logWarn(logTag, "本次启动添加记录失败");
            CrashReporter.reportProcessException(context, CrashReporter.EXCEPTION_TYPE_2);
            return false;
        }
        return true;
    }

    public boolean isMatchException(Context context) {
        LogUtils.logInfo(logTag, "异常启动次数:" + startRecords.size() + ", 条件次数:" + crashConfig.getCrashTimes()
                + ", duration : " + crashConfig.getCrashDuration());
        LogUtils.logInfo(logTag, "isMatchException startRecords:" + startRecords);
        if (startRecords.size() < crashConfig.getCrashTimes()) {
            LogUtils.logInfo(logTag, "不满足连续crash条件，启动次数未达异常标准 currentTimes:" + startRecords.size()
                    + ", limitTimes : " + crashConfig.getCrashTimes());
            return false;
        }
        // Compares the entry crashTimes back from the newest with the newest itself; for example,
        // crashTimes 3 and crashDuration 5 with elapsedRealtime values 10000, 40000 and 200000
        // give 190000 ms, within the 300000 ms limit, so the check passes.
        long firstTime = startRecords.get(startRecords.size() - crashConfig.getCrashTimes()).elapsedRealtime;
        long lastTime = startRecords.get(startRecords.size() - 1).elapsedRealtime;

        long thisDuration = lastTime - firstTime;
        // crashDuration 单位为分钟，每次启动的时长单位为毫秒
        float limitDurationInMillion = crashConfig.getCrashDuration() * 60 * 1000;

        // A span of zero or less fails, so starts with equal elapsedRealtime values never match.
        boolean result = thisDuration <= limitDurationInMillion && thisDuration > 0;
        LogUtils.logInfo(logTag, "lastTime:" + lastTime + ", firstTime : " + firstTime
                + ", thisDuration : " + thisDuration + ", limitDurationInMillion : " + limitDurationInMillion);
        if (!result) {
            LogUtils.logInfo(logTag, "不满足连续crash条件，启动总周期未达异常标准");
        } else {
            CrashReporter.reportLaunchTimesAndDuration(context, crashConfig.getCrashTimes(), thisDuration);
        }
        return result;
    }

    private List<StartRecord> loadStartRecords() {
        List<StartRecord> records = null;
        File startRecordFile = CrashLogPaths.getStartRecordFile();
        // A file that cannot be created, empty text and unparsable JSON all end in an empty list,
        // so the manager then starts with no history.
        if (!FileUtils2.createFile(startRecordFile)) {
            LogUtils.logInfo(logTag, "startRecordFile 不存在");
        } else {
            String startRecordStr = FileUtils2.readFileToString(startRecordFile);
            LogUtils.logInfo(logTag, "loadStartRecordList startRecord:" + startRecordStr);

            records = JsonUtils2.fromJson(startRecordStr, List.class, StartRecord.class);
        }
        return records == null ? new ArrayList<>(): records;
    }
}

/*
 * Keeps one in-memory ProcessData, read from the process data file as JSON when the store is
 * built. Every update method changes one or two fields and rewrites the whole file. On load, any
 * timestamp later than the current clock is reset to 0, so a clock moved backwards cannot keep an
 * interval blocked. deleteProcessData removes the file and drops the singleton, so the next
 * getInstance builds a fresh store.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.ProcessData;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 容灾过程数据的读写
 */
public class ProcessDataStore {

	private static final String    TAG      = CrashTags.withPrefix("ProcessDataLoader");
	private static final AtomicReference<ProcessDataStore> INSTANCE = new AtomicReference<>();

	/**
	 * Context from the call that built the store, used only to report save failures. Contexts
	 * passed to later getInstance calls are ignored.
	 */
	private final Context appContext;

	/**
	 * Never null after construction. getProcessData hands out this same object, so callers see
	 * later updates through it.
	 */
	private ProcessData            processData;

	public static synchronized ProcessDataStore getInstance(Context context) {
		while (true) {
			ProcessDataStore store = INSTANCE.get();
			if (store != null) {
				return store;
			}
			ProcessDataStore newStore = new ProcessDataStore(context);
			if (INSTANCE.compareAndSet(null, newStore)) {
				return newStore;
			}
		}
	}

	private ProcessDataStore(Context context) {
		appContext = context;
		// If parsing yields null, an empty ProcessData is used and nothing is written.
		String data = FileUtils2.readFileToString(CrashLogPaths.getProcessDataFile());
		processData = JsonUtils2.fromJson(data, ProcessData.class);
		LogUtils.logInfo(TAG, "mProcessData:" + processData);
		if (processData == null) {
			processData = new ProcessData();
		} else {
			correctTimestamps();
		}
	}

	/**
	 * Example: a saved reboot time of 12:00 with the clock now at 11:00 after a manual change
	 * becomes 0. The file is rewritten once, however many fields changed.
	 */
	private void correctTimestamps() {
		if (processData == null) {
			return;
		}
		boolean isChanged = false;
		long now = System.currentTimeMillis();
		if (now < processData.getLastRebootTime()) {
			processData.setLastRebootTime(0L);
			isChanged = true;
		}
		if (now < processData.getLastClearTime()) {
			processData.setLastClearTime(0L);
			isChanged = true;
		}

		if (now < processData.getLastClearShareAppTime()) {
			processData.setLastClearShareAppTime(0L);
			isChanged = true;
		}

		if (now < processData.getLastEndReportTime()) {
			processData.setLastEndReportTime(0L);
			isChanged = true;
		}

		if (now < processData.getLastReportTime()) {
			processData.setLastReportTime(0L);
			isChanged = true;
		}

		if (now < processData.getLastStartUpdateTime()) {
			processData.setLastStartUpdateTime(0L);
			isChanged = true;
		}
		if (isChanged) {
			LogUtils.logInfo(TAG, "当前时间小于历史时间，手动调整过时间，重置");
			saveProcessData();
		}
	}

	public ProcessData getProcessData() {
		return processData;
	}

	/**
	 * Overwrites the file with the whole object (append false). A failure is logged and reported
	 * with code 4, but the in-memory values stay changed.
	 */
	public boolean saveProcessData() {
		boolean updateResult = FileUtils2.writeString(CrashLogPaths.getProcessDataFile(),
				JsonUtils2.toJson(processData), false);
		if (!updateResult) {
			LogUtils.logWarn(TAG, "update processData fail");
			CrashReporter.reportProcessException(appContext, 4);
		}
		return updateResult;
	}

	public void updateLastClearTime(long time) {
		LogUtils.logInfo(TAG, "updateLastClearTime");
		processData.setLastClearTime(time);
		saveProcessData();
	}

	public void updateRebootTime(long time) {
		LogUtils.logInfo(TAG, "updateRebootTime");
		processData.setLastRebootTime(time);
		saveProcessData();
	}

	public void updateLastClearShareAppTime(long time) {
		LogUtils.logInfo(TAG, "updateLastClearShareProcessAppTime");
		processData.setLastClearShareAppTime(time);
		saveProcessData();
	}

	public void updateLastEndReportTime(long time) {
		LogUtils.logInfo(TAG, "updateLastEndReportTime");
		processData.setLastEndReportTime(time);
		saveProcessData();
	}

	public void updateLastStartUpdateTime(long time) {
		LogUtils.logInfo(TAG, "updateLastStartUpdateTime");
		processData.setLastStartUpdateTime(time);
		saveProcessData();
	}

	public void updateLastReportTimeAndEventId(long time, String eventId) {
		LogUtils.logInfo(TAG, "updateLastReportTimeAndEventId");
		processData.setLastReportTime(time);
		processData.setLastEventId(eventId);
		saveProcessData();
	}

	public void updateVersion(String version) {
		LogUtils.logInfo(TAG, "updateVersion");
		processData.setVersion(version);
		saveProcessData();
	}

	public void updateLastInstallNotRebootVersion(String version) {
		LogUtils.logInfo(TAG, "updateLastInstallNotRebootVersion");
		processData.setLastInstallNotRebootVersion(version);
		saveProcessData();
	}

	/**
	 * Code still holding the old store or its ProcessData keeps the old values after this call.
	 */
	public void deleteProcessData() {
		FileUtils2.deleteFile(CrashLogPaths.getProcessDataFile());
		INSTANCE.set(null);
	}

}

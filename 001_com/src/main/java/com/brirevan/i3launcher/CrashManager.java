/*
 * Runs the launcher's start-up check for repeated crashes and, when it finds them, works through a
 * chain of recovery steps. check wraps runCrashCheck, which stops early when storage is not
 * emulated, the switches are off or a reboot is under way. It then records this start through
 * StartRecordManager and asks it whether the crash pattern is met. Recovery tries, in order, a
 * system reboot, clearing this app's data, clearing a package sharing its process, an update
 * broadcast and a final report. Each reboot or clear is gated by an interval whose timestamps
 * persist in ProcessDataStore across restarts.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.crash.CrashRebootService;
import com.brirevan.crash.ProcessData;
import com.brirevan.crash.config.CrashConfig;
import com.brirevan.crash.http.bean.ReportData;
import com.brirevan.crash.log.CrashInfo;
import com.brirevan.crash.log.LogPackUploadResult;
import com.brirevan.crash.test.ManyCrashTestReceiver;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * CrashManager <br/>
 * 异常处理主流程
 */
public class CrashManager {

	private static final String TAG = CrashTags.withPrefix("ManyCrash");

	// 1小时
	public static final int HOUR_MS = 60 * 60 * 1000;
	// 上报的最短时间间隔 2小时
	public static final int TWO_HOURS_MS = 2 * HOUR_MS;

	/**
	 * Minimum gap between two update broadcasts from startUpdate: 15 * 60 * 1000 = 900000 ms.
	 */
	public static final int FIFTEEN_MINUTES_MS = 15 * 60 * 1000;

	/**
	 * clearData wipes the user data of these two packages, XWS first and then the launcher.
	 */
	public static final String LAUNCHER_PACKAGE = "com.brirevan.i3launcher";
	public static final String XWS_PACKAGE = "com.brirevan.xws";

	/**
	 * Action of the broadcast startUpdate sends, carrying the extra reason = "reason_crash".
	 */
	private static final String ACTION_START_APP_UPDATE = "com.brirevan.action.receiver.START_APP_UPDATE";

	// 安装后未重启系统
	public static final String REASON_INSTALL_NOT_REBOOT = "检测到安装桌面未重启系统";
	// 桌面连续崩溃尝试重启系统
	public static final String REASON_CRASH_REBOOT       = "检测到桌面连续崩溃尝试重启系统";

	/**
	 * Holds the single CrashManager, created lazily by getInstance.
	 */
	private static final AtomicReference<CrashManager> INSTANCE = new AtomicReference<>();

	/**
	 * INSTANCE is written only here and the method is static synchronized, so the loop returns on
	 * its first pass and at most one instance is ever made.
	 */
	public static synchronized CrashManager getInstance() {
		while (true) {
			CrashManager instance = INSTANCE.get();
			if (instance != null) {
				return instance;
			}
			CrashManager newInstance = new CrashManager();
			if (INSTANCE.compareAndSet(null, newInstance)) {
				return newInstance;
			}
		}
	}

	private CrashManager() {

	}

	/**
	 * 检查连续Crash，并进行处理
	 */
	public synchronized void check(Context context, Handler handler, long preLogSize, long appLogSize) {
		// The method holds the instance lock, so two checks never overlap. An exception from
		// runCrashCheck is logged and reported with code 20. A failure while reporting it is only
		// logged.
		LogUtils.logInfo(TAG, "crash check start");
		try {
			runCrashCheck(context, handler, preLogSize, appLogSize);
		} catch (Exception e) {
			LogUtils.logError(TAG, "容灾过程发生异常", e);
			try {
				CrashReporter.reportProcessException(context, 20, e);
			} catch (Exception e2) {
				LogUtils.logError(TAG, "处理容灾异常发生异常", e2);
			}
		}
		// Tracking data is flushed to file whether the check finished, returned early or threw.
		try {
			BigDataManager2.flushToFile();
		} catch (Exception e) {
			LogUtils.logError(TAG, "结束保存埋点过程发生异常", e);
		}
		LogUtils.logInfo(TAG, "crash check end");
	}

	/**
	 * 容灾参数检查
	 */
	private void runCrashCheck(Context context, Handler handler, long preLogSize, long appLogSize) {
		// Nothing happens unless primary external storage is emulated, not even the temp log
		// cleanup below.
		if (!Environment.isExternalStorageEmulated()) { // 文件系统未挂载
			LogUtils.logInfo(TAG, "文件系统未挂载,不处理");
			return;
		}
		// Leftover temporary crash logs are deleted before any switch is read.
		FileUtils2.deleteRecursively(new File("/sdcard/xtc/ibwatch/launcher/crash/logtemp/"));
		// Debug builds run the check only when persist.sys.crash.switch_debug is true. Release
		// builds follow the global crash switch and copy its value into
		// persist.sys.xtc_launcher_crash_ignore.
		if (DeviceInfo3.isDebugBuild(context)) {
			if (!SystemProperties.getBoolean("persist.sys.crash.switch_debug", false)) {
				LogUtils.logInfo(TAG, "Debug 不启动容灾机制");
				return;
			}
		} else {
			boolean crashEnable = LauncherSysProps.isCrashSwitchOn();
			SystemProperties.setBoolean("persist.sys.xtc_launcher_crash_ignore", crashEnable);
			if (!crashEnable) {
				LogUtils.logInfo(TAG, "不启动容灾机制 全网开关未打开");
				return;
			}
		}

		// rebootSystem sets this property just before asking PowerManager to reboot, so a launcher
		// start during that shutdown does no checking.
		if (SystemProperties.getBoolean("log.tag.system.reboot", false)) {
			LogUtils.logInfo(TAG, "系统重启中，不启用");
			return;
		}

		CrashConfig crashConfig = ConfigLoader.loadCrashConfig(context);
		LogUtils.logInfo(TAG, "crashConfig:" + crashConfig);

		// 安装后未重启系统检测
		if (!DeviceInfo3.isDebugBuild(context) && crashConfig.isInrEnable()) {
			// Applies only to release builds with the check enabled. A package updated after the
			// current boot forces a reboot once per versionName.
			if (isInstallNotReboot(context)) {
				rebootAfterCleanup(context, REASON_INSTALL_NOT_REBOOT);
				return;
			}
		}

		// 正常重启 清除启动时间
		if (isFreshLaunch()) {
			// isFreshLaunch also increments the launch counter, so every start that gets this far
			// is counted. On a fresh launch the start record is wiped and crash counting starts
			// over.
			LogUtils.logInfo(TAG, "正常启动，清除启动记录");
			clearLaunchRecord(context);
			return;
		}
		//版本号有变化，先清除计数再尝试启动
		String appNewVersion = DeviceInfo3.getAppVersion(context);
		// On a version change the start record and stored process data are discarded and the new
		// version saved. deleteProcessData drops the store singleton, so each getInstance call
		// below builds a new store from the process data file.
		String appOldVersion = ProcessDataStore.getInstance(context).getProcessData().getVersion();
		if (!appNewVersion.equals(ProcessDataStore.getInstance(context).getProcessData().getVersion())) {
			LogUtils.logInfo(TAG, "版本有变更 oldVersion:" + appOldVersion + ", newVersion : " + appNewVersion);
			clearLaunchRecord(context);
			ProcessDataStore.getInstance(context).deleteProcessData();
			ProcessDataStore.getInstance(context).updateVersion(appNewVersion);
		}
		//1.记录启动时间
		StartRecordManager startRecordManager = new StartRecordManager(crashConfig);
		// If recordStart returns false, this start ends here; the crash pattern is judged only
		// after a successful record.
		if (!startRecordManager.recordStart(context, preLogSize, appLogSize)) {
			return;
		}
		//2.判断是否符合条件
		if (!startRecordManager.isMatchException(context)) {
			return;
		}
		LogUtils.logInfo(TAG, "满足连续crash条件,进入异常自救处理");
		// All pending callbacks and messages on the caller's handler are removed (null token)
		// before recovery begins.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		//3.处理程序
		//3.1 清除启动记录
		clearLaunchRecord(context);
		//3.2 尝试重启系统（按配置间隔）
		if (tryReboot(context, crashConfig)) return;
		//3.3 清除自身数据（按配置间隔）
		if (tryClearData(context, crashConfig)) return;
		//3.4 清除第一个同进程应用数据（按配置间隔）
		if (tryClearShareAppData(context, crashConfig)) return;
		//3.5 拉起升级apk
		startUpdate(context);
		//3.6 上报服务器,上传日志
		reportToServer(context, 100, true);
	}

	/**
	 * 清除启动记录
	 */
	public void clearLaunchRecord(Context context) {
		// A missing record is fine; only a failed delete of an existing file is reported, with
		// code 5.
		File startRecord = CrashLogPaths.getStartRecordFile();
		LogUtils.logInfo(TAG, "清除启动记录");
		if (startRecord.exists() && !startRecord.delete()) {
			CrashReporter.reportProcessException(context, 5);
			LogUtils.logInfo(TAG, "清除启动记录失败");
		}
	}

	/**
	 * Returns true only when the clear ran, which ends runCrashCheck's escalation. The gap is
	 * getClearDataDuration hours and must be strictly exceeded: with 24, that is 86400000 ms, so a
	 * clear at 10:00 blocks another until just after 10:00 the next day. A stored time of 0 always
	 * passes.
	 */
	private boolean tryClearData(Context context, CrashConfig crashConfig) {
		if (!crashConfig.isClearDataEnable()) {
			return false;
		}
		long lastClearTime = ProcessDataStore.getInstance(context).getProcessData().getLastClearTime();
		LogUtils.logInfo(TAG, "lastClearTime:" + lastClearTime);
		long now = System.currentTimeMillis();
		if (now - lastClearTime > crashConfig.getClearDataDuration() * HOUR_MS) {
			LogUtils.logInfo(TAG, "24小时内未因crash清除数据过，即将清除数据");
			// The report is sent and the clear time saved before clearData, which wipes this
			// package's own data.
			CrashReporter.reportClearData(context, lastClearTime);
			reportToServer(context, 2, false);
			ProcessDataStore.getInstance(context).updateLastClearTime(now);
			clearData(context);
			return true;
		} else {
			LogUtils.logInfo(TAG, lastClearTime + " 执行过清除数据策略，" + crashConfig.getClearDataDuration() + " 小时内不在执行");
		}
		return false;
	}

	/**
	 * Shares tryClearData's enable flag and hour interval but keeps its own timestamp. It does
	 * nothing when no other package runs in the launcher's process.
	 */
	private boolean tryClearShareAppData(Context context, CrashConfig crashConfig) {
		if (!crashConfig.isClearDataEnable()) {
			return false;
		}
		String shareAppPackage = findSharedAppPackage(context);
		LogUtils.logInfo(TAG, "shareAppPackage:" + shareAppPackage);
		if (!TextUtils.isEmpty(shareAppPackage)) {
			long lastShareClearTime = ProcessDataStore.getInstance(context).getProcessData().getLastClearShareAppTime();
			LogUtils.logInfo(TAG, "lastClearShareAppTime:" + lastShareClearTime);
			long now = System.currentTimeMillis();
			if (now - lastShareClearTime > crashConfig.getClearDataDuration() * HOUR_MS) {
				LogUtils.logInfo(TAG, "24小时内未因crash清除同进程应用数据过，即将清除同进程应用数据");
				CrashReporter.reportClearShareData(context, lastShareClearTime);
				reportToServer(context, 3, false);
				ProcessDataStore.getInstance(context).updateLastClearShareAppTime(now);
				// Tracking data is flushed before the other package's data is wiped.
				BigDataManager2.flushToFile();
				clearAppData(context, new String[] {shareAppPackage});
				return true;
			} else {
				LogUtils.logInfo(TAG, lastShareClearTime + " 执行过清除同进程应用数据策略，" + crashConfig.getClearDataDuration() + " 小时内不在执行");
			}
		}
		return false;
	}

	/**
	 * The report, with log upload, is sent and the reboot time saved before rebooting. A stored
	 * reboot time of 0 lets this step run on the first qualifying crash.
	 */
	private boolean tryReboot(Context context, CrashConfig crashConfig) {
		if (!crashConfig.isReBootEnable()) {
			return false;
		}
		long lastRebootTime = ProcessDataStore.getInstance(context).getProcessData().getLastRebootTime();
		LogUtils.logInfo(TAG, "lastRebootTime:" + lastRebootTime);
		long now = System.currentTimeMillis();
		if (now - lastRebootTime > crashConfig.getRebootDuration() * HOUR_MS) {
			LogUtils.logInfo(TAG, "24小时内未因crash重启系统过，即将重启系统");
			CrashReporter.reportReboot(context, lastRebootTime);
			reportToServer(context, 1, true);
			ProcessDataStore.getInstance(context).updateRebootTime(now);
			rebootAfterCleanup(context, REASON_CRASH_REBOOT);
			return true;
		} else {
			LogUtils.logInfo(TAG, lastRebootTime + " 执行过重启策略，" + crashConfig.getRebootDuration() + " 小时内不在执行");
		}
		return false;
	}

	/**
	 * 上报服务器
	 *
	 * @param type        上报类型
	 * @param isUploadLog 是否需要上传日志
	 */
	private void reportToServer(Context context, int type, boolean isUploadLog) {
		// As called here, types 1, 2 and 3 follow a reboot, a self clear and a shared-app clear.
		// Type 100 is the final report after all other steps.
		LogUtils.logInfo(TAG, "reportServer type:" + type + ", isUploadLog : " + isUploadLog);
		// 防止短时间内多次上报
		if (type == 100) {
			// Only type 100 is throttled: after a successful end report at 08:00, calls before
			// 10:00 (7200000 ms later) return here.
			long lastReportTime = ProcessDataStore.getInstance(context).getProcessData().getLastEndReportTime();
			if (System.currentTimeMillis() - lastReportTime < TWO_HOURS_MS) {
				LogUtils.logInfo(TAG, "距离上次上报不足 " + TWO_HOURS_MS + ", 本次不再上报,lastReportTime :" + lastReportTime);
				return;
			}
		}
		// Waits at most about 6 seconds for a network: three checks, with a 3-second sleep after
		// each of the first two. If the third check also fails, code 8 is reported and nothing is
		// sent.
		for (int i = 0; i < 3; i++) {
			if (NetworkUtils.isNetworkConnected(context)) {
				LogUtils.logInfo(TAG, "已联网，即将上报");
				break;
			} else {
				LogUtils.logInfo(TAG, "无网络，无法上报,等待重试");
				if (i == 2) {
					LogUtils.logInfo(TAG, "无网络，无法上报");
					CrashReporter.reportProcessException(context, 8);
					return;
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Crash details and the optional log upload both come from today's log directory.
		File todayLogDir = CrashLogPaths.getTodayLogDir();
		ReportData reportData = new ReportData();
		reportData.setType(type);
		CrashInfo crashInfo = CrashInfoReader.readCrashInfo(context, todayLogDir);
		LogPackUploadResult logUploadResult = null;
		// Logs are uploaded before the report is built so the upload result and log key can be
		// attached to it.
		if (isUploadLog) {
			CrashLogUploader crashLogUploader = new CrashLogUploader(todayLogDir, context);
			logUploadResult = crashLogUploader.upload(context, todayLogDir, crashInfo);
		}

		reportData.setModel(DeviceInfo6.getModel());
		reportData.setBindNumber(DeviceInfo3.getBindNumber());
		reportData.setSysVersion(DeviceInfo3.getSysVersion());
		reportData.setAppVersion(DeviceInfo3.getAppVersion(context));
		reportData.setPackageName(context.getPackageName());
		// With no crash info, the report is still sent, just without stack and crash text.
		if (crashInfo != null) {
			reportData.setStack(crashInfo.getStack()); // 异常栈
			reportData.setCrash(crashInfo.getCrash()); // 崩溃信息
		}
		if (logUploadResult != null) {
			reportData.setFileResult(logUploadResult.getUploadResult());
			reportData.getExtend().setLogPackUploadResult(logUploadResult);
			reportData.setFileUrl(logUploadResult.getLogKey());
		}

		ProcessData processData = ProcessDataStore.getInstance(context).getProcessData();
		// A report within an hour of the previous one reuses its event id. A reboot report at
		// 10:00 and a final report at 10:40 share one uuid, while one at 11:05 gets a new uuid.
		// The time and id are saved before sending, even if the send fails.
		long now = System.currentTimeMillis();
		// 1小时内的上报沿用上次的事件 id
		if (now - processData.getLastReportTime() > HOUR_MS || TextUtils.isEmpty(processData.getLastEventId())) {
			reportData.setUuid(DeviceInfo3.generateUuid());
		} else {
			reportData.setUuid(processData.getLastEventId());
		}
		ProcessDataStore.getInstance(context).updateLastReportTimeAndEventId(now, reportData.getUuid());

		// tryReboot and the clear steps save their new time only after this call returns, so
		// extend carries the previous action times, not the current ones.
		reportData.getExtend().setLastRebootTime(processData.getLastRebootTime());
		reportData.getExtend().setLastClearTime(processData.getLastClearTime());
		reportData.getExtend().setLastShareClearTime(processData.getLastClearShareAppTime());
		reportData.setExtendInfo(JsonUtils2.toJson(reportData.getExtend()));

		boolean result = CrashHttpImpl.getInstance(context).report(reportData);
		// Only a successful type 100 send restarts the two-hour throttle. A failed send leaves it
		// unchanged, so the next qualifying check tries again.
		if (result) {
			LogUtils.logInfo(TAG, "上报记录成功");
			if (type == 100) {
				ProcessDataStore.getInstance(context).updateLastEndReportTime(now);
			}
		} else {
			LogUtils.logInfo(TAG, "上报记录失败");
		}

	}

	/**
	 * 清除用户数据
	 */
	public void clearAppData(final Context context, String[] packages) {
		// Asks ActivityManagerEx to wipe each package in array order. The observer only logs each
		// result, and the method returns without waiting for any of them.
		LogUtils.logInfo(TAG, "clearAppData:" + Arrays.toString(packages));
		ActivityManagerEx activityManagerEx = new ActivityManagerEx((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManagerEx.PackageDataObserver observer = new ActivityManagerEx.PackageDataObserver() {
			@Override
			public void onRemoveCompleted(String packageName, boolean succeeded) {
				LogUtils.logInfo(TAG, packageName + " 清除数据完成,succeeded:" + succeeded);
			}
		};
		for (int i = 0; i < packages.length; i++) {
			activityManagerEx.clearApplicationUserData(packages[i], observer);
		}
	}

	/**
	 * 清除自身数据
	 */
	public void clearData(Context context) {
		// Passes null to SystemProperties.set for each listed key and flushes tracking data. It
		// then sets log.tag.system.n.reboot and starts CrashRebootService before wiping XWS and
		// launcher data. RebootCheck.handleRebootRequest reboots when it finds that flag set, then
		// clears it.
		LogUtils.logInfo(TAG, "clearData");
		List<String> keyList = ClearPropertyKeys.getKeys();
		if (keyList != null) {
			for (String key : keyList) {
				SystemProperties.set(key, null);
			}
		}
		BigDataManager2.flushToFile();
		SystemProperties.setBoolean("log.tag.system.n.reboot", true);
		context.startService(new Intent(context, CrashRebootService.class));

		clearAppData(context, new String[] {XWS_PACKAGE, LAUNCHER_PACKAGE});
	}

	/**
	 * 安装后未重启系统检测
	 */
	private boolean isInstallNotReboot(Context context) {
		// True when the package was updated (lastUpdateTime differs from firstInstallTime) after
		// the current boot time, e.g. boot at 09:00 and update at 09:30. The versionName is saved
		// before returning, so a later start with that version returns false early. A lookup
		// failure is reported with code 1 and gives false.
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pkgInfo == null) {
				CrashReporter.reportProcessException(context, 1, "packageInfo is null");
				LogUtils.logInfo(TAG, "packageInfo is null");
				return false;
			}
			String lastIntallNotReboot = ProcessDataStore.getInstance(context).getProcessData().getLastInstallNotRebootVersion();
			if (!TextUtils.isEmpty(pkgInfo.versionName) && pkgInfo.versionName.equals(lastIntallNotReboot)) {
				LogUtils.logWarn(TAG, "安装后未重启检测，此版本已重启过");
				return false;
			}

			long lastUpdateTime = pkgInfo.lastUpdateTime;
			long firstInstallTime = pkgInfo.firstInstallTime;
			long bootTime = ClockUtils.getBootTimeMillis();
			LogUtils.logInfo(TAG, "isInstallNotReboot bootTime:" + bootTime + ", lastUpdateTime : " + lastUpdateTime + ", firstInstallTime : " + firstInstallTime);
			if (lastUpdateTime != firstInstallTime && lastUpdateTime > bootTime) {
				LogUtils.logInfo(TAG, "安装后未重启系统");

				ProcessDataStore.getInstance(context).updateLastInstallNotRebootVersion(pkgInfo.versionName);
				CrashReporter.reportInstallNoReboot(context, lastUpdateTime, bootTime);
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "检测安装未重启异常", e);
			CrashReporter.reportProcessException(context, 1, e);
		}
		return false;
	}

	/**
	 * 保存埋点后重启系统
	 */
	private void rebootAfterCleanup(final Context context, final String reason) {
		// Tracking data is flushed first, because the reboot request follows at once.
		BigDataManager2.flushToFile();
		rebootSystem(context, reason);
	}

	/**
	 * 重启系统
	 */
	public void rebootSystem(Context context, String reason) {
		LogUtils.logInfo(TAG, "ready to rebootSystem:" + reason);
		try {
			// The flag is set before the reboot call so a launcher start during shutdown skips
			// runCrashCheck. If the reboot call throws, the error is only logged.
			SystemProperties.setBoolean("log.tag.system.reboot", true);

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			pm.reboot(reason);
		} catch (Exception e) {
			LogUtils.logInfo(TAG, "reboot system error :" + e);
		}
	}

	/**
	 * 判断是否为开机首次启动或业务正常重启
	 */
	private boolean isFreshLaunch() {
		// Counts launches in a system property. Count 1 is fresh. A later launch is fresh only
		// when getSrLog is non-empty, and that value is then cleared, so the next restart without
		// it counts as a possible crash.
		int launcherTimesThisBoot = LauncherSysProps.getLaunchTimes();
		launcherTimesThisBoot++;
		LogUtils.logInfo(TAG, "launcherTimesThisBoot:" + launcherTimesThisBoot);
		LauncherSysProps.setLaunchTimes(launcherTimesThisBoot);
		if (launcherTimesThisBoot == 1) {
			LogUtils.logInfo(TAG, "开机启动launcher");
			return true;
		} else {
			String srReason = LauncherSysProps.getSrLog();
			if (!TextUtils.isEmpty(srReason)) {
				LogUtils.logInfo(TAG, "业务正常重启launcher reason:" + srReason);
				LauncherSysProps.clearSrLog();
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends at most one update broadcast per 15 minutes, saving the send time before broadcasting.
	 */
	private void startUpdate(Context context) {
		long lastTime = ProcessDataStore.getInstance(context).getProcessData().getLastStartUpdateTime();
		if (System.currentTimeMillis() - lastTime < FIFTEEN_MINUTES_MS) {
			return;
		}
		ProcessDataStore.getInstance(context).updateLastStartUpdateTime(System.currentTimeMillis());
		LogUtils.logInfo(TAG, "startUpdate");
		Intent intent = new Intent(ACTION_START_APP_UPDATE);
		intent.putExtra("reason", "reason_crash");
		// The flag also delivers the broadcast to packages in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	/**
	 * Looks for the running process named after this package and returns the first pkgList entry
	 * that differs from it. Returns null when no such entry exists or getRunningAppProcesses
	 * returns null.
	 */
	public String findSharedAppPackage(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos =
				activityManager.getRunningAppProcesses();
		if (runningAppProcessInfos != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcessInfos) {
				if (context.getPackageName().equals(runningAppProcess.processName)) {
					LogUtils.logInfo(TAG, "runningAppProcess.pkgList:" + runningAppProcess.pkgList);
					for (String pkg : runningAppProcess.pkgList) {
						if (!pkg.equals(context.getPackageName())) {
							return pkg;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Registers a ManyCrashTestReceiver for the action "<package name>.ManyCrash", e.g.
	 * com.brirevan.i3launcher.ManyCrash for the launcher package.
	 */
	public void registerManyCrashReceiver(Context context) {
		String broadcastAction = context.getPackageName() + ".ManyCrash";
		IntentFilter intentFilter = new IntentFilter(broadcastAction);
		ManyCrashTestReceiver receiver = new ManyCrashTestReceiver();
		context.registerReceiver(receiver, intentFilter);
	}

}

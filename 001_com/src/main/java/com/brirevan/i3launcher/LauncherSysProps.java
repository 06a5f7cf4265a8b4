/*
 * Holds system property keys and accessors for a few of them: the launch count, a log tag value, a
 * log directory and the crash switch. All reads and writes go through SystemProperties.
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

public class LauncherSysProps {
	public static final String crashSwitch = "persist.sys.crash.switch";
	public static final String crashSwitchDebug = "persist.sys.crash.switch_debug";
	public static final String crashIgnore = "persist.sys.xtc_launcher_crash_ignore";

	public static final String launcherSrTag = "log.tag.launcher.sr";
	public static final String launcherTimesTag = "log.tag.launcher.times";
	public static final String systemRebootTag = "log.tag.system.reboot";
	public static final String systemNRebootTag = "log.tag.system.n.reboot";
	public static final String mainLogTag = "log.tag.mainlog";
	public static final String splogDirTag = "log.tag.splog_dir";

	public static String getMainLog() {
		return SystemProperties.get(mainLogTag, "");
	}

	public static String getSplogDir() {
		return SystemProperties.get(splogDirTag, "");
	}

	/**
	 * An unset count reads as 0.
	 */
	public static int getLaunchTimes() {
		return SystemProperties.getInt(launcherTimesTag, 0);
	}

	public static void setLaunchTimes(int times) {
		SystemProperties.setInt(launcherTimesTag, times);
	}

	public static String getSrLog() {
		return SystemProperties.get(launcherSrTag, "");
	}

	/**
	 * Clears by writing the empty string, the same value getSrLog falls back to.
	 */
	public static void clearSrLog() {
		SystemProperties.set(launcherSrTag, "");
	}

	/**
	 * An unset property reads as on, because true is the fallback.
	 */
	public static boolean isCrashSwitchOn() {
		return SystemProperties.getBoolean(crashSwitch, true);
	}
}

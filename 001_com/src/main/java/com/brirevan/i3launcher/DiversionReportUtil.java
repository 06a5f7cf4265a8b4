/*
 * Decides whether a diversion config applies to a batch of records. The config lives in
 * UploadConfig.diversionConfig and is mirrored as JSON in BigDataPrefs under
 * "sp.diversion.list.key"; the save and clear methods keep both in step. getDiversionFunctions
 * returns every entry's function names when the device or a record's installed app version
 * qualifies, and null otherwise. Version checks use normalizeVersion, PackageManager, and the
 * system soft version read through reflection.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.bigdata.report.config.diversionreport.VersionList;
import com.brirevan.bigdata.report.db.DbRecord;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiversionReportUtil {
    public static final String	 TAG 					= "DiversionReportUtil";
	public static final String OTA_PACKAGE_NAME = "com.brirevan.watch.ota";


	/**
	 * Prefers the in-memory config, otherwise parses the stored JSON on each call without
	 * assigning it to UploadConfig.diversionConfig; null when neither exists.
	 */
	public static DiversionReportConfig getDiversionConfig() {
		DiversionReportConfig diversionConfig = null;
		if (UploadConfig.diversionConfig != null) {
			return UploadConfig.diversionConfig;
		}
		String str = BigDataPrefs.getInstance().getString("sp.diversion.list.key", null);
		if (str == null) {
			return null;
		}
		else {
			diversionConfig = JSONUtil.fromJSON(str, DiversionReportConfig.class);
			return diversionConfig;
		}
	}

	/**
	 * Returns the union of function names from all entries, in no set order, or null. Each entry's
	 * overtime is an epoch-millisecond deadline compared with the current time.
	 */
	public static List<String> getDiversionFunctions(DiversionReportConfig diversionConfig, List<DbRecord> dbRecords) {
		if (diversionConfig == null) {
			Logger.warning(TAG, "config is null!");
			return null;
		}

		Logger.debug(TAG, "config  = " + diversionConfig);

		// A config lacking testUrl or any version entry is removed from memory and prefs, so later
		// getDiversionConfig calls return null.
		if (diversionConfig.getTestUrl() == null || diversionConfig.getVersionList() == null ||
				diversionConfig.getVersionList().isEmpty()) {
			Logger.warning(TAG, "key param is null , it should be a server exception!");
			UploadConfig.diversionConfig = null;
			BigDataPrefs.getInstance().remove("sp.diversion.list.key");
			return null;
		}



		boolean effective = false;
		boolean expire = true;
		Set<String> functions = new HashSet<>();
		List<VersionList> versionLists = diversionConfig.getVersionList();
		for (VersionList versionList : versionLists) {
			if (versionList.getVersion() == null || versionList.getVersion().isEmpty()) {
				if (versionList.getOvertime() > System.currentTimeMillis()) {
					Logger.debug(TAG, "该用户被动加入众测");
					effective = true;
				}
			}
			if (versionList.getOvertime() > System.currentTimeMillis()) {
				expire = false;
			}
			if (OTA_PACKAGE_NAME.equals(versionList.getPackageName())) {
				// The system soft version falls back to "unkown", so an unreadable property
				// matches only an entry listing that exact string.
				if (versionList.getVersion() != null && versionList.getVersion().contains(getSystemSoftVersion()) && versionList.getOvertime() > System.currentTimeMillis()) {
					Logger.debug(TAG, "该用户ota版本处于众测");
					effective = true;
				}
			}

			if (versionList.getFunctionNameList() != null && versionList.getFunctionNameList().size() > 0) {
				functions.addAll(versionList.getFunctionNameList());
			}
		}
		if (effective) {
			return new ArrayList<>(functions);
		}
		// The config is dropped only when every entry has expired; overtimes of yesterday and
		// tomorrow keep it and move on to the record scan.
		if (expire) {
			Logger.debug(TAG, "本地保存的配置已过期，该用户不再属于众测用户，清除配置");
			UploadConfig.diversionConfig = null;
			BigDataPrefs.getInstance().remove("sp.diversion.list.key");
			return null;
		}
		// The cache is static but cleared here, so it only saves repeated PackageManager lookups
		// for records of the same package within this call.
		versionCache.clear();
		for (DbRecord dbRecord : dbRecords) {
			if (dbRecord.getPackageName() == null || dbRecord.getPackageName().trim().isEmpty()) {
				continue;
			}
			String version = versionCache.get(dbRecord.getPackageName());
			if (version == null) {
				version = getAppVersionName(AppContext.getApplication(), dbRecord.getPackageName());
				if (version != null) {
					versionCache.put(dbRecord.getPackageName(), version);
				}
			}
			if (version == null) {
				Logger.debug(TAG, "can't get app's version");
				continue;
			}
			String realVersion = normalizeVersion(version);
			// Stops at the first record that matches; one match returns the full function list for
			// the whole batch.
			if ((effective = hasMatchingVersion(versionLists, dbRecord, realVersion))) {
				break;
			}
		}

		if (effective) {
			Logger.debug(TAG, "众测配置对这批需要上报的数据有效！需要分流上报");
			return new ArrayList<>(functions);
		}
		return null;
	}

	/**
	 * Matches when the package names are equal, a listed string contains the normalized version as
	 * a plain substring, and the overtime is still ahead: listed "2.1.0" matches "2.1.0", listed
	 * "2.1" does not.
	 */
	private static boolean hasMatchingVersion(List<VersionList> versionLists, DbRecord dbRecord, String version) {
		for (VersionList versionList : versionLists) {
			if (versionList.getVersion() == null || !versionList.getPackageName().equals(dbRecord.getPackageName())) {
				continue;
			}

			boolean versionMatched = false;
			for (String versionRegex : versionList.getVersion()) {
				if (versionRegex.contains(version)) {
					versionMatched = true;
					break;
				}
			}
			if (versionMatched && versionList.getOvertime() > System.currentTimeMillis()) {
				return true;
			}
		}
		return false;
	}

	public static String getAppVersionName(Context mContext, String packageName) {
		String version = null;
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "get " + packageName + " app version name ,result is " + version);
		return version;
	}


	public static String normalizeVersion(String app_version) {
		String realVersion = null;
		if (!TextUtils.isEmpty(app_version)) {
			if (app_version.matches("[1-9]\\d*\\.[0-9]\\d*\\.[0-9]\\d*") ||
					app_version.matches("[1-9]\\d*\\.[0-9]\\d*\\.[0-9]\\d*..*")) {
				String[] nums = app_version.split("\\.");
				realVersion = nums[0] + "." + nums[1] + "." + nums[2];
			} else {
				realVersion = "1.0.0";
			}
		} else {
			realVersion = "1.0.0";

		}
		return realVersion;
	}

	public static void saveDiversionConfig(DiversionReportConfig diversionConfig) {
		UploadConfig.diversionConfig = diversionConfig;
		String json = JSONUtil.toJSON(diversionConfig);
		BigDataPrefs.getInstance().saveString("sp.diversion.list.key", json);
	}

	public static void clearDiversionConfig() {
		UploadConfig.diversionConfig = null;
		BigDataPrefs.getInstance().remove("sp.diversion.list.key");
	}



    private static Map<String, String> versionCache = new HashMap<>();

	public static String getSystemSoftVersion() {
		String customType = getSystemProperty("ro.product.current.softversion");
		if(TextUtils.isEmpty(customType)){
			customType = "unkown";
		}
		return customType;
	}

	/**
	 * Calls android.os.SystemProperties.get(String) through reflection; because the method is
	 * static, the receiver passed to invoke is ignored. Any failure is logged and yields null.
	 */
	public static String getSystemProperty(String key) {
		String value = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			value = (String)get.invoke(c, key);
		}
		catch (Exception e) {
			Logger.error("getSystemProperty",e);

		}
		return value;
	}
}

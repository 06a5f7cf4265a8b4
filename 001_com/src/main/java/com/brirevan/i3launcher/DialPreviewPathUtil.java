/*
 * Finds the file path of a dial's preview image from its DialConfig. getPreviewPath chooses a
 * strategy by clock type and source name. Most strategies build paths under
 * DialConstants.EXTERNAL_DIAL_PATH and check which files exist, falling back through a fixed list
 * of candidates. Some branches return "" when nothing is found.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.clockwidget.compose.bean.NetComposeDial;
import com.brirevan.clockwidget.view.HundredClockView;
import com.brirevan.themelib.common.dial.DialConfig;

import java.io.File;

public class DialPreviewPathUtil
{
	private static final String LOG_TAG = "DialPreviewFolder";


	public static String getPreviewPath(Context context, DialConfig dialconfig) {
		String result;
		// The checks run in a fixed order. The "editable" prefix is only tested for dials that are
		// not type 3, 4 or 2, and type 8 always uses the main preview.
		if (dialconfig.getClockType() == 3)
		{
			result = getCustomPreviewPath(context, dialconfig);
		}
		else if (dialconfig.getClockType() == 4)
		{
			result = getCurrentPreviewPath(context, dialconfig, false);
		}
		else if (dialconfig.getClockType() == 2)
		{
			result = getBackgroundPath(dialconfig);
		}
		else if ((dialconfig.getSourceName().startsWith("editable")) || (dialconfig.getClockType() == 8)) {
			result = getMainPreviewPath(dialconfig);
		} else if (dialconfig.getClockType() == 6)
		{
			result = getThemePreviewPath(context, dialconfig);
		}
		else if (dialconfig.getClockType() == 9) {
			result = getComposePreviewPath(dialconfig);
		} else {
			result = getCommonPreviewLauncherPath(context, dialconfig);
		}

		Logger.debug("DialPreviewFolder", "getPreviewPath = "+result);

		return result;
	}

	private static String getBackgroundPath(DialConfig dialconfig) {
		return DialConstants.EXTERNAL_DIAL_PATH + dialconfig.getSourceName() + File.separator + "all_background.png";
	}

	private static String getComposePreviewPath(DialConfig dialconfig) {
		NetComposeDial customDialList = ComposeDialUtils.loadDialById(dialconfig.getSourceName());
		String result = "";
		if (customDialList != null) {
			String preview = customDialList.getPreview();
			// The source name is parsed as an int, so type-9 dials need numeric source names. The
			// result is "" when ComposeDialUtils finds no dial.
			result = ComposeDialUtils.getCustomDialImagePath(Integer.parseInt(dialconfig.getSourceName()), preview);
		}
		return result;
	}


	private static String getThemePreviewPath(Context context, DialConfig dialConfig)
	{
		return DialBackgroundPaths.getBackgroundPath(context, dialConfig);
	}

	private static String getCustomPreviewPath(Context context, DialConfig dialConfig)
	{
		return DialBackgroundPaths.getBackgroundPathForIndex(context, dialConfig);
	}

	public static String getCurrentPreviewPath(Context context, DialConfig dialConfig, boolean ignoreCurrent) {
		String result;
		// The path HundredClockView reports as current wins, unless ignoreCurrent is set or that
		// path is empty.
		if ((!ignoreCurrent) && (!TextUtils.isEmpty(HundredClockView.getCurrentPath()))) {
			result = HundredClockView.getCurrentPath();
		} else {
			result = getCommonPreviewLauncherPath(context, dialConfig);
		}
		return result;
	}

	public static String getMainPreviewPath(DialConfig dialconfig) {
		String result = DialConstants.EXTERNAL_DIAL_PATH + dialconfig.getSourceName() + File.separator + "preview_main.png";
		// preview_main.png is preferred. preview.png is returned as the fallback without checking
		// that it exists.
		if (!new File(result).exists()) {
			result = DialConstants.EXTERNAL_DIAL_PATH + dialconfig.getSourceName() + File.separator + "preview.png";
		}
		return result;
	}

	/**
	 * Candidates are tried in order, and the first one that exists is returned. The order is: the
	 * external dial folder with the name from the string resource, then with preview_launcher.png;
	 * the system theme folder with each of those names; and then getDialDir with each name. If
	 * none exists, the result is "".
	 */
	public static String getCommonPreviewLauncherPath(Context context, DialConfig dialconfig) {
		String sourceName = dialconfig.getSourceName();
		String former = sourceName + File.separator + context.getString(AppResources3.StringIds.preview_launcher_path);
		String latter = sourceName + File.separator + "preview_launcher.png";
		String result = DialConstants.EXTERNAL_DIAL_PATH + former;
		if (new File(result).exists()) {
			Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath1:"+result);
			return result;
		}
		else {
			result = DialConstants.EXTERNAL_DIAL_PATH + latter;
			if (new File(result).exists()) {
				Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath2:"+result);
				return result;
			}
			else {
				result = DialConstants.SYSTEM_THEME_RES_DIR + former;
				if (new File(result).exists()) {
					Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath3:"+result);
					return result;
				}
				else {
					result = DialConstants.SYSTEM_THEME_RES_DIR + latter;
					if (new File(result).exists()) {
						Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath4:"+result);
						return result;
					}
					else {
						// The dial folder is only searched when getDialDir is set.
						if (!TextUtils.isEmpty(dialconfig.getDialDir())) {

							File file = new File(dialconfig.getDialDir(), context.getString(AppResources3.StringIds.preview_launcher_path));
							if (file.exists()) {
								Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath5:"+file.getAbsolutePath());
								return file.getAbsolutePath();
							}
							else {
								file = new File(dialconfig.getDialDir(), "preview_launcher.png");
								if (file.exists()) {
									Logger.debug("DialPreviewFolder", "getCommonPreviewLauncherPath6:"+file.getAbsolutePath());
									return file.getAbsolutePath();
								}
								else {

									return "";
								}
							}
						}
						else {
							return "";
						}
					}
				}
			}
		}
	}
}

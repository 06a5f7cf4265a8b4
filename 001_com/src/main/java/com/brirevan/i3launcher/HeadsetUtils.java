/*
 * Static helpers for the headset feature. They pick one of ten battery icons for a 0–100 level,
 * format and parse the hour and day strings used as record keys, and check whether a date lies
 * within the last seven days. Others read the bind status, match a MAC address against prefixes,
 * and hash a MAC with MD5. The prefix list is cached in a static field after the first lookup.
 * formatHour writes the same pattern that parseHourToMillis reads back.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.headset.entity.HeadsetExtra;
import com.brirevan.headset.entity.SettingEntity;
import com.brirevan.ultraframework.os.SystemProperties;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class HeadsetUtils {

    public static final String HOUR_FORMAT = "HH";
    private static final String TAG = "HeadsetUtils";
    /**
     * Null until the first isXtcHeadset call fills it; after that the policy is not read again for
     * the life of the process.
     */
    private static List<String> prefixs;
    /**
     * Same pattern as formatHour, so that output parses back here. The formatter uses the default
     * time zone and locale.
     */
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");

    /**
     * Ten icons per array, indexed by pickIcon so that higher levels take later entries.
     */
    private static final int[] batteryIcons = new int[]{
            R.drawable.ic_headset_battery_01,
            R.drawable.ic_headset_battery_02,
            R.drawable.ic_headset_battery_03,
            R.drawable.ic_headset_battery_04,
            R.drawable.ic_headset_battery_05,
            R.drawable.ic_headset_battery_06,
            R.drawable.ic_headset_battery_07,
            R.drawable.ic_headset_battery_08,
            R.drawable.ic_headset_battery_09,
            R.drawable.ic_headset_battery_10
    };

    private static final int[] whiteBatteryIcons = new int[]{
            R.drawable.ic_headset_battery_white_01,
            R.drawable.ic_headset_battery_white_02,
            R.drawable.ic_headset_battery_white_03,
            R.drawable.ic_headset_battery_white_04,
            R.drawable.ic_headset_battery_white_05,
            R.drawable.ic_headset_battery_white_06,
            R.drawable.ic_headset_battery_white_07,
            R.drawable.ic_headset_battery_white_08,
            R.drawable.ic_headset_battery_white_09,
            R.drawable.ic_headset_battery_white_10
    };
    private static final int[] statusBarBatteryIcons = new int[]{
            R.drawable.ic_battery_status_bar_1,
            R.drawable.ic_battery_status_bar_2,
            R.drawable.ic_battery_status_bar_3,
            R.drawable.ic_battery_status_bar_4,
            R.drawable.ic_battery_status_bar_5,
            R.drawable.ic_battery_status_bar_6,
            R.drawable.ic_battery_status_bar_7,
            R.drawable.ic_battery_status_bar_8,
            R.drawable.ic_battery_status_bar_9,
            R.drawable.ic_battery_status_bar_10
    };

    public static int getBatteryIcon(int level) {
        return pickIcon(batteryIcons, level);
    }

    public static int getWhiteBatteryIcon(int level) {
        return pickIcon(whiteBatteryIcons, level);
    }

    public static int getStatusBarBatteryIcon(int level) {
        return pickIcon(statusBarBatteryIcons, level);
    }


    /**
     * Rounds the level up to the next multiple of ten and uses that tenth as the index. Levels
     * 1–10 give index 0 and 11–20 give 1. Level 95 gives 9, because 95/10 is 9, plus 1 for the
     * remainder, minus 1. Level 100 gives 10 minus 1, also 9. Level 0 maps to index 0, the same
     * icon as 1–10. The level must stay within 0–100 to land inside the ten entries.
     */
    public static int pickIcon(int[] icons, int level) {
        int index = level / 10;
        if (level % 10 > 0) {
            index += 1;
        }

        index = level == 0 ? 0 : index - 1;
        return icons[index];
    }

    /**
     * 默认设置
     */
    public static SettingEntity defaultSettings() {
        return new SettingEntity(true, 95, true, 0);
    }

    /**
     * yyyy-MM-dd HH
     */
    public static String formatHour(long timestamp) {
        return DateUtil4.formatDate("yyyy-MM-dd HH", timestamp);
    }

    /**
     * Reads a "yyyy-MM-dd HH" string such as formatHour produces. A string that fails to parse is
     * logged and yields 0.
     */
    public static long parseHourToMillis(String dateStr) {
        try {
            return hourFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(long timestamp) {
        return DateUtil4.formatDate("yyyy-MM-dd", timestamp);
    }

    /**
     * 00 ~ 23
     */
    public static String formatHourOfDay(long timestamp) {
        return DateUtil4.formatDate(HOUR_FORMAT, timestamp);
    }

    public static boolean isBound() {
        // A missing property takes the default false, so the watch counts as unbound.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    /**
     * 判断date是不是一周内
     */
    public static boolean isWithinLastWeek(String date) {
        // The date is parsed as midnight of that day and compared with this moment seven days ago,
        // time of day included. Checked on day D at 14:00, day D-6 counts. Day D-7 does not,
        // because its midnight is before 14:00 on D-7.
        long timeInMillis = DateUtil4.parseTime(date, "yyyy-MM-dd");
        Calendar before = Calendar.getInstance();
        before.setTime(new Date(timeInMillis));

        Calendar carl = Calendar.getInstance();
        carl.add(Calendar.DAY_OF_YEAR, -7);

        return before.after(carl);
    }

    public static boolean isXtcHeadset(Context context, String mac) {
        // Matches against the cached list by case-sensitive prefix; the first hit returns true.
        if (!CollectionUtils3.isEmpty(prefixs)) {
            int size = prefixs.size();
            for (int index = 0; index < size; index++) {
                String prefix = prefixs.get(index);
                if (mac.startsWith(prefix)) {
                    return true;
                }
            }
        } else {
            // On first use, the prefixes come from the policy string: a JSON object read into
            // HeadsetExtra, whose prefixes are comma-separated. A missing or empty value keeps the
            // built-in list, and a JSON error is logged and also leaves the built-in list in
            // place.
            String extra = PolicyHelper.getString(context, 2540, "");
            Logger.debug(TAG, "isXTCHeadset() extra = " + extra);

            String macs = "20:17:04,3B:7E:5F";
            if (!TextUtils.isEmpty(extra)) {
                try {
                    HeadsetExtra headsetExtra = new Gson().fromJson(extra, HeadsetExtra.class);
                    macs = headsetExtra.getPrefixs();
                } catch (Throwable e) {
                    Logger.error(TAG, "isXTCHeadset()", e);
                }
            }

            // After filling the cache the method calls itself once. When the split yields at least
            // one prefix, the recursion takes the first branch and ends there.
            prefixs = Arrays.asList(macs.split(","));
            return isXtcHeadset(context, mac);
        }
        return false;
    }


    /**
     * md5,不带分割线
     */
    public static String md5Hex(String mac) {

        // Appends a fixed suffix to the MAC, hashes the UTF-8 bytes with MD5, and writes each of
        // the 16 digest bytes as two lowercase hex digits, giving 32 characters. Any exception is
        // logged and yields null.
        StringBuilder sb = new StringBuilder();
        try {
            // 生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组更新摘要。
            String content = mac + "UTFKRlFWUkZJRUpaSUVOSUlFRlVJREl3TVRVdE1USXRNekE9";

            md.update(content.getBytes("UTF-8"));
            // 通过执行诸如填充之类的最终操作完成哈希计算。
            byte[] digest = md.digest();

            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" rather than "ffffffff". A value below 16, such as 0x0A, gets a
                // leading zero and becomes "0a".
                int i = b & 0xff;
                if (Integer.toHexString(i).length() == 1) {
                    // 将参数作为整数以 16 进制表示形式 转换为 String 对象。
                    sb.append('0').append(Integer.toHexString(i));

                } else {
                    sb.append(Integer.toHexString(i));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error(TAG, "md5()", e);
            return null;
        }
    }
}

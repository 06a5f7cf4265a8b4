/*
 * Provides date and label helpers for the usage records. It gives today's date as yyyyMMdd, turns
 * such a date into its midnight in milliseconds, and takes the last dotted segment of a class
 * name. It also builds a minute view of the hourly usage JSON that AppTimePeriodUtils writes, and
 * reads app or launcher-activity labels from PackageManager. getLauncherAppName compares simple
 * class names, so its activityName argument must be the part after the last dot for a match.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AppTimeUtils {
    private static final String logTag = "[ANTI_ADD]AppTimeUtils";
    /**
     * 获取当前的日期
     */
    public static String getToday() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dfmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dfmt.format(cal.getTime());
    }

    /**
     * 日期转时间戳
     */
    public static long parseDateToMillis(String date) {
        // Parses in the default time zone to that day's midnight; an unparsable string returns 0
        // instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long milliseconds = 0;
        try {
            milliseconds = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    public static String getLastSegment(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return "";
        }
        if (!activityName.contains(".")) {
            return activityName;
        }
        // For a.b.MainActivity this returns MainActivity; split drops trailing empty strings, so a
        // trailing dot returns the segment before it.
        String[] splits = activityName.split("\\.");
        int length = splits.length;
        return splits[length - 1];
    }

    /**
     * 获取应用累计的使用时间，统一转化成分钟，余数超过45秒按一分钟算
     */
    public static String getAntiUsedTimePeriod(Context context, String key) {
        String antiUsedTimePeriod =ShareUtil2.getTotalUsedTimePeriod(context, key);
        if(!TextUtils.isEmpty(antiUsedTimePeriod)){
            // Removes every ".0" in the raw JSON, so a count stored as 570.0 reads as 570 before
            // conversion.
            antiUsedTimePeriod=antiUsedTimePeriod.replaceAll("\\.0","");
        }
        return transformToMinutes(antiUsedTimePeriod);
    }

    /**
     * 秒转分钟
     * 超过45秒，按一分钟算
     */
    private static String transformToMinutes(String antiUsedTimePeriod) {
        Logger.info(logTag, "---- from antiUsedTimePeriod : " + antiUsedTimePeriod);
        Map<String, Map<String, Object>> periods = new TreeMap<>();
        try {
            if (!TextUtils.isEmpty(antiUsedTimePeriod)) {
                periods = JSONUtil.fromJSON(antiUsedTimePeriod, periods.getClass());
            }
        } catch (Exception e) {
            Logger.warning(logTag, "antiUsedTimePeriod", e);
            periods = new TreeMap<>();
        }
        // An empty or unreadable value is returned unchanged, so callers may get an empty string
        // or the raw text instead of converted JSON.
        if (periods.isEmpty()) {
            return antiUsedTimePeriod;
        }

        /*
         * 结构为 {日期={小时=该小时内的使用时长（秒）}}
         */
        for (String date : periods.keySet()) {
            Map<String, Object> times = periods.get(date);
            for (String timepiece : times.keySet()) {
                String value = String.valueOf(times.get(timepiece));
                Logger.info(logTag, "value : " + value);
                Integer time = 0;
                int duration = 0;
                if (value.contains(".")) {
                    duration = Integer.parseInt(value.split("\\.")[0]);
                } else {
                    duration = Integer.parseInt(value);
                }
                if (duration > 0) {
                    // Whole minutes, plus one if the leftover exceeds 45 seconds: 226 s is 3 min
                    // 46 s and gives 4, 225 s gives 3, and zero or negative counts give 0.
                    time = duration / 60 + (duration % 60 > 45 ? 1 : 0);
                }
                Logger.info(logTag, "trans second : " + duration + " to " + time);
                //会将原先的key的值替换掉
                times.put(timepiece, time);
                // Putting an existing key only replaces a value, which is not a structural change,
                // so the keySet loops above don't throw ConcurrentModificationException.
                periods.put(date, times);
            }
        }
        String newAntiUsedTimePeriod = JSONUtil.toJSON(periods);
        if (newAntiUsedTimePeriod != null) {
            Logger.info(logTag, "---- new antiUsedTimePeriod : " + newAntiUsedTimePeriod.replaceAll("\\.0", ""));
        }
        return newAntiUsedTimePeriod;
    }

    public static String getAppLabel(Context context,String packageName)
    {
        // Any failure, such as a package that isn't installed, falls back to the package name
        // itself.
        try{
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,0);
            String applabel =context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            return applabel;
        }
        catch(Exception e){
        }
        return  packageName;
    }

    //是否存在同一包名下多个activity都是带有Launcher的情况
    public static String getLauncherAppName(Context context, String packageName, String activityName) {
        PackageManager mPm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activityInfos = null;
        try {
            // Lists every activity that answers MAIN with LAUNCHER; a query failure is logged and
            // ends in an empty-string result.
            activityInfos = mPm.queryIntentActivities(mainIntent, 0);
        }catch (Exception e){
            Logger.error(logTag, "queryIntentActivities error" + e);
        }
        String appName = null;
        int length = 0;
        if (activityInfos != null) {
            for (int i = 0, j = activityInfos.size(); i < j; i++) {
                ResolveInfo resolveInfo = activityInfos.get(i);
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                    // Counts this package's launcher entries; with fewer than two, the method
                    // returns null whether or not a name matched.
                    length++;
                    //去掉包名，只保留类名
                    String className = resolveInfo.activityInfo.name;
                    if(className.contains(".")){
                        String[] splits = className.split("\\.");
                        int len = splits.length;
                        className = splits[len - 1];
                    }
                    // If several entries match, the last one's label wins.
                    if(className.equals(activityName)){
                        CharSequence t = resolveInfo.activityInfo.loadLabel(mPm);
                        appName = t != null ? t.toString() : null;
                    }
                }
            }
            if(length < 2){
                return null;
            }
            if(appName != null){
                return appName;
            }
            Logger.info(logTag, "appName null");
        }
        // Reached when there are several entries but no match, or when the query failed, and
        // returns an empty string.
        return "";
    }
}

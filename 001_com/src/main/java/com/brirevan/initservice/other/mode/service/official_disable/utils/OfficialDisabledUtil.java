/*
 * Helpers for lesson-period timing and location data. They read the watch id and two feature
 * switches, shift "HH:mm" times by one minute, and test whether the current clock time falls
 * inside a Period. They also find the next start or end time among today's lessons as an epoch
 * timestamp, and build a FunLocationInfo from URI query parameters. Time checks parse "HH:mm"
 * strings with one pattern, so now and the period bounds sit on the same base date and only hour
 * and minute are compared. Every method is static and nothing is kept between calls.
 */
package com.brirevan.initservice.other.mode.service.official_disable.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.FunLocationInfo;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.Period;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OfficialDisabledUtil {


    public static final String TAG = "OfficialDisabledUtil";

    /**
     * 获得手表id
     */
    public static String getWatchId(Context context) {
        String watchId = WatchUtil.getWatchId();
        Logger.debug(TAG, "watchId is " + watchId);
        return watchId;
    }

    /**
     * 结束时间 考虑整点问题
     *
     * @param endTime String:"HH:mm"
     * @return String:"HH:mm"
     */
    public static String endTimeChange(String endTime) {
        // The input needs at least two colon-separated parts, otherwise indexing or parsing
        // throws. One minute is subtracted: "08:30" gives "08:29". A full hour wraps back, so
        // "08:00" gives "07:59", and "00:00" gives "23:59" because (0 + 23) % 24 is 23.
        String[] times = endTime.split(":");
        DecimalFormat decimalFormat = new DecimalFormat("00");
        if (times[1].equals("00")) {
            times[1] = "59";
            times[0] = decimalFormat.format((Integer.parseInt(times[0]) + 23) % 24);
        } else {
            times[1] = decimalFormat.format(Integer.parseInt(times[1]) - 1);
        }
        return times[0] + ":" + times[1];
    }

    /**
     * 开始时间
     *
     * @param startTIme String:"HH:mm"
     * @return startTIme String:"HH:mm"
     */
    public static String startTimeChange(String startTIme) {
        // Keeps only the hour and minute parts, so "08:30:00" becomes "08:30". Input without a
        // colon throws.
        String[] times = startTIme.split(":");
        return times[0] + ":" + times[1];
    }

    /**
     * 学霸模块开关
     */
    public static boolean getOfficialModuleSwitch(Context context) {
        // The feature switch falls back to false when it is not configured.
        boolean switchOpen = FeatureSwitch2.getBoolean(context, 2428, false);
        Logger.info(TAG, "OfficialDisabled switch is" + switchOpen);
        return switchOpen;
    }

    /**
     * 学霸模式优化开关
     */
    public static boolean getOfficialOptimizeSwitch(Context context) {
        boolean openSwitch = FeatureSwitch2.getBoolean(context, 3426, false);
        Logger.info(TAG, "getOfficialOptimize switch is " + openSwitch);
        return openSwitch;
    }

    /**
     * 上课结束时间加上一分钟，解析失败时原样返回
     *
     * @param lessonEndTime String:"HH:mm"
     * @return String:"HH:mm"
     */
    public static String dealEndTime(String lessonEndTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            // The parsed date lies on the formatter's base day, so adding one minute to "23:59"
            // yields "00:00" once formatted.
            Date date = format.parse(lessonEndTime);
            date.setTime(date.getTime() + (1000 * 60 * 1));
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return lessonEndTime;
    }

    /**
     * 当前时间是否在该时段内
     *
     * @param period
     * @return
     */
    public static boolean isEffectiveDate(Period period) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        boolean isEffectiveDate = false;
        try {
            // Formatting and then reparsing the current time drops the date and seconds, putting
            // now on the same base day as the parsed bounds.
            Date nowTime = format.parse(format.format(new Date()));
            Date startTime = format.parse(period.getS());
            Date endTime = format.parse(period.getE());
            isEffectiveDate = isEffectiveDate(nowTime, startTime, endTime);
        } catch (ParseException e) {
            // A period with an unparseable start or end counts as not active.
            return false;
        }
        return isEffectiveDate;
    }

    private static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowTime);
        // The start minute is inclusive and the end minute is exclusive, because the end check
        // uses strict before. For 08:00-08:45, both 08:00 and 08:44 match but 08:45 does not. A
        // period whose end is earlier than its start matches only at its start minute.
        if (nowTime.getTime() == startTime.getTime()) {
            return true;
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(startTime);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endTime);

        if (nowCalendar.after(calendarStart) && nowCalendar.before(calendarEnd)) {
            return true;
        }
        return false;
    }

    /**
     * 查找今天下一个上课开始或结束的时间
     * 返回的时间戳加2分钟，没有则返回-1
     *
     * @param lessonList
     * @return
     */
    public static long getNextClassOverTime(ArrayList<Period> lessonList) {
        // An empty list finds nothing and also returns -1.
        if (lessonList == null) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeSet = null;
        try {
            Date nowTime = format.parse(format.format(new Date()));
            Logger.info(TAG, "nowTime : " + nowTime);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(nowTime);

            // Periods are scanned in list order and the first hit wins. A lesson not yet started
            // yields its start, and one in progress yields its end. At 09:10 with 08:00-08:45 then
            // 09:00-09:45, the first period is passed over and the second gives "09:45". At
            // exactly a start minute the start is not after now, so that period's end is chosen.
            for (Period ele : lessonList) {
                Date startTime = format.parse(ele.getS());
                Date endTime = format.parse(ele.getE());
                Logger.info(TAG, "startTime = " + startTime + " ; endTime = " + endTime);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(startTime);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(endTime);

                if (nowCalendar.before(calendarStart)) {
                    Logger.info(TAG, "found calendarStart : " + ele.getE());
                    timeSet = ele.getS();
                    break;
                }

                if (nowCalendar.before(calendarEnd)) {
                    Logger.info(TAG, "found calendarEnd : " + ele.getE());
                    timeSet = ele.getE();
                    break;
                }
            }
            // Now is past the end of every period in the list, so nothing remains today.
            if (timeSet == null) {
                Logger.info(TAG, "is next day");
                return -1;
            }
            SimpleDateFormat formatWithDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String nowFormat = formatWithDate.format(new Date());
            Logger.info(TAG, "nowFormat : " + nowFormat);

            // Cuts the time off the dated text and keeps only "yyyy-MM-dd", so the chosen "HH:mm"
            // is placed on today's date.
            nowFormat = nowFormat.substring(0, nowFormat.lastIndexOf(" "));
            Logger.info(TAG, "nowFormat 2  : " + nowFormat);
            Date timeSettingDate = formatWithDate.parse(nowFormat + " " + timeSet);
            // Two minutes are added, so "09:45" becomes today's 09:47 in epoch milliseconds.
            return timeSettingDate.getTime() + 1000 * 60 * 2;
        } catch (ParseException e) {
            // A malformed period time ends the search, and the method returns -1.
            Logger.error(TAG, "updateStartEndLocationIntent", e);
        }
        return -1;
    }

    /**
     * 从url中解析出FunLocationInfo
     *
     * @param uri url
     * @return FunLocationInfo
     */
    public static FunLocationInfo convertLocationInfo(Uri uri) {
        String latitude = uri.getQueryParameter("latitude");
        String longitude = uri.getQueryParameter("longitude");
        String accuracy = uri.getQueryParameter("accuracy");
        String poiName = uri.getQueryParameter("poiName");
        String country = uri.getQueryParameter("country");
        String province = uri.getQueryParameter("province");
        String city = uri.getQueryParameter("city");
        String district = uri.getQueryParameter("district");
        String schoolLatitude = uri.getQueryParameter("schoolLatitude");
        String schoolLongitude = uri.getQueryParameter("schoolLongitude");
        String schoolRadius = uri.getQueryParameter("schoolRadius");

        FunLocationInfo locationInfo = new FunLocationInfo();
        // An absent or empty parameter leaves its field at FunLocationInfo's own default. A
        // non-numeric value in a numeric parameter makes parseDouble or parseFloat throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(latitude)) {
            locationInfo.setLatitude(Double.parseDouble(latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            locationInfo.setLongitude(Double.parseDouble(longitude));
        }
        if (!TextUtils.isEmpty(accuracy)) {
            locationInfo.setAccuracy(Float.parseFloat(accuracy));
        }
        if (!TextUtils.isEmpty(poiName)) {
            locationInfo.setPoiName(poiName);
        }
        if (!TextUtils.isEmpty(country)) {
            locationInfo.setCountry(country);
        }
        if (!TextUtils.isEmpty(province)) {
            locationInfo.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            locationInfo.setCity(city);
        }
        if (!TextUtils.isEmpty(district)) {
            locationInfo.setDistrict(district);
        }
        if (!TextUtils.isEmpty(schoolLatitude)) {
            locationInfo.setSchoolLatitude(Double.parseDouble(schoolLatitude));
        }
        if (!TextUtils.isEmpty(schoolLongitude)) {
            locationInfo.setSchoolLongitude(Double.parseDouble(schoolLongitude));
        }
        if (!TextUtils.isEmpty(schoolRadius)) {
            locationInfo.setSchoolRadius(Double.parseDouble(schoolRadius));
        }

        return locationInfo;
    }
}

/*
 * Draws a home-screen widget that shows the current time in two zones plus the offset between
 * them, and opens DoubleTimeZoneActivity when tapped. The first zone's ID comes from SharedManager
 * and falls back to the device default zone. The second comes from LauncherPrefs and falls back to
 * Europe/London. onEnabled, onUpdate and two custom broadcasts all end in updateWidgets, which
 * rebuilds one RemoteViews for the given widget IDs. A zone-pick broadcast first stores the chosen
 * ID and name so the redraw reads them back, and every redraw ends with a broadcast naming the
 * updated IDs.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.other.doubleTimeZone.view.DoubleTimeZoneActivity;
import com.brirevan.utils.storage.SharedManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class DoubleTimeZoneWidget extends AppWidgetProvider {

    private static final String TAG = "DoubleTimeZoneWidget";
    /**
     * 请求码
     */
    private static final String WIDGET_TIME_ZONE_REQUEST = "widget_time_zone";
    /**
     * 发送监听的广播
     */
    private static final String ACTION_TIME_ZONE_DATA = "com.brirevan.double.time.zone.data";
    /**
     * 系统时区改变的广播
     */
    private static final String ACTION_SYSTEM_TIME_ZONE_CHANGE = "com.brirevan.system.time.zone.change";
    /**
     * SP中保存的系统时区KEY
     */
    private static final String KEY_SYSTEM_TIME_ZONE = "system_time_zone";
    /**
     * 负一屏发送监听的广播
     */
    private static final String ACTION_NEGAIVE_FRAGMENT_SHOWN =
            "ACTION_NEGATIVE_FRAGMENT_IS_SHOW";
    //负一屏是否在前台
    private static final String EXTRA_NEGATIVE_FRAGMENT_STATE =
            "EXTRA_NEGATIVE_FRAGMENT_STATE";
    /**
     * 时区ID
     */
    private static final String KEY_TIME_ZONE_ID = "timeZoneId";
    /**
     * 时区名称
     */
    private static final String KEY_TIME_ZONE_NAME = "timeZoneName";
    /**
     * 默认时区ID
     */
    private static final String DEFAULT_TIME_ZONE_ID = "Europe/London";

    private static final String TIME_PATTERN = "HH:mm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Running the base class first keeps the standard widget broadcasts dispatched to
        // onEnabled, onUpdate and onDisabled; the checks below only gate the two custom actions.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // On a device without this system feature both custom actions are ignored, so the widget
        // then changes only through the standard callbacks.
        if (!context.getPackageManager().hasSystemFeature("android.software.xtc.widget")) {
            return;
        }
        Logger.info(TAG, "onReceive = " + action);
        if (ACTION_TIME_ZONE_DATA.equals(action)) {
            String requestCode = intent.getStringExtra("requestCode");
            // Only picks tagged with the same request code that updateWidgets puts on the activity
            // intent are stored; other senders of this action are ignored.
            if (!Objects.equals(WIDGET_TIME_ZONE_REQUEST, requestCode)) {
                return;
            }
            String timeZoneId = intent.getStringExtra(KEY_TIME_ZONE_ID);
            String timeZoneName = intent.getStringExtra(KEY_TIME_ZONE_NAME);
            Logger.info(TAG, "时区 = " + timeZoneId + ", 地区名 = " + timeZoneName);
            // Stored before the redraw because updateWidgets reads the second zone only from these
            // two preference keys.
            LauncherPrefs.saveString(context, "widget_double_time_zone_id", timeZoneId);
            LauncherPrefs.saveString(context, "widget_double_time_zone_name", timeZoneName);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName =
                    new ComponentName(context, DoubleTimeZoneWidget.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
            updateWidgets(context, widgetManager, appWidgetIds);
        } else if (ACTION_NEGAIVE_FRAGMENT_SHOWN.equals(action)) {
            // A missing extra counts as false, so only an explicit shown state refreshes the
            // clocks.
            if (intent.getBooleanExtra(EXTRA_NEGATIVE_FRAGMENT_STATE, false)) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName =
                        new ComponentName(context, DoubleTimeZoneWidget.class);
                int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
                updateWidgets(context, widgetManager, appWidgetIds);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.info(TAG, "onEnabled...");
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName =
                new ComponentName(context, DoubleTimeZoneWidget.class);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
        // Runs when the first instance is placed and redraws every current instance at once
        // instead of waiting for a scheduled update.
        updateWidgets(context, widgetManager, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(TAG, "onUpdate...");
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 更新Widget内容显示
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_double_time_zone);
        Intent intent = new Intent(context, DoubleTimeZoneActivity.class);
        intent.putExtra("requestCode", WIDGET_TIME_ZONE_REQUEST);
        // The view ID doubles as the request code; with FLAG_UPDATE_CURRENT a later call reuses
        // the matching PendingIntent and overwrites its extras.
        PendingIntent pintent = PendingIntent.getActivity(context, R.id.rl_root, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        widget.setOnClickPendingIntent(R.id.rl_root, pintent);
        //第二时区ID设置
        String timeZoneId = LauncherPrefs.getString(context,
                "widget_double_time_zone_id", DEFAULT_TIME_ZONE_ID);
        String timeZoneName = LauncherPrefs.getString(context,
                "widget_double_time_zone_name",
                context.getString(R.string.London));
        //获取当前时间
        long nowTime = System.currentTimeMillis();
        // 设置第一个时区信息
        String firstName = SharedManager.getInstance(context).getString(KEY_SYSTEM_TIME_ZONE,
                context.getString(R.string.Beijing));
        String firstTimeZoneId = SharedManager.getInstance(context).getString("lastTimeZoneId",
                TimeZone.getDefault().getID());
        SimpleDateFormat fFormat = new SimpleDateFormat(TIME_PATTERN);
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad stored
        // ID shows GMT time instead of failing.
        fFormat.setTimeZone(TimeZone.getTimeZone(firstTimeZoneId));
        // 当地时间
        String fTime = fFormat.format(new Date(nowTime));
        Logger.info(TAG, firstName + " " + KEY_TIME_ZONE_ID + " = " + firstTimeZoneId + ", " +
                "当地时间 = " + fTime);
        widget.setTextViewText(R.id.tv_first_time, fTime);
        widget.setTextViewText(R.id.tv_first_name, firstName);
        // 设置第二时区信息
        SimpleDateFormat sFormat = new SimpleDateFormat(TIME_PATTERN);
        sFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // 当地时间
        String cityTime = sFormat.format(new Date(nowTime));
        widget.setTextViewText(R.id.tv_second_time, cityTime);
        // Keeps only the text after the last slash, e.g. America/New_York shows as New_York; a
        // name with no slash, or ending in one, is shown unchanged.
        int lastData = timeZoneName.lastIndexOf("/");
        if (lastData != -1 && lastData < timeZoneName.length() - 1) {
            timeZoneName = timeZoneName.substring(lastData + 1);
        }
        widget.setTextViewText(R.id.tv_second_name, timeZoneName);
        Logger.info(TAG, timeZoneName + " " + KEY_TIME_ZONE_ID + " = " + timeZoneId + ", " +
                "当地时间 = " + cityTime);
        //计算两地时差
        TimeZone wFirst = TimeZone.getTimeZone(firstTimeZoneId);
        TimeZone wSecond = TimeZone.getTimeZone(timeZoneId);
        // offsetDiff keeps the sign (second minus first, in ms, daylight saving at nowTime
        // included); diff is the absolute gap in minutes. Example: first UTC+8 (28,800,000 ms),
        // second UTC+5:30 (19,800,000 ms) gives offsetDiff -9,000,000 and diff 150, so 2 hours 30
        // minutes.
        long offsetDiff = (long) wSecond.getOffset(nowTime) - wFirst.getOffset(nowTime);
        long diff = (Math.abs(wFirst.getOffset(nowTime) - wSecond.getOffset(nowTime)))
                / (1000 * 60);
        long hours = diff / 60;
        long minutes = diff % 60;
        Logger.info(TAG, "两地时差：" + hours + "小时" + minutes + "分钟");
        // A whole-hour gap uses widget_time_zone1 with just the hours; otherwise widget_time_zone2
        // gets hours:minutes, e.g. -2:30 for the example above.
        if (0 == minutes) {
            String granula = String.valueOf(hours);
            // Example: at 17:00 UTC with the first zone at UTC+8 (01:00 next day) and London at
            // UTC+0, offsetDiff is -8 hours and London's date is earlier, so the label is the
            // yesterday string followed by -8.
            if (offsetDiff < 0) {
                granula = "-" + granula;
                // A negative difference gets the yesterday prefix only when the second zone's
                // local date is before the first zone's. A positive difference always gets the
                // today prefix.
                if (isPreviousDay(wFirst, wSecond, nowTime)) {
                    granula = context.getString(R.string.yesterday) + granula;
                } else {
                    granula = context.getString(R.string.today) + granula;
                }
            } else {
                // A zero difference also lands here, so two identical zones read as the today
                // string followed by +0.
                granula = "+" + granula;
                granula = context.getString(R.string.today) + granula;
            }
            widget.setTextViewText(R.id.tv_second_time_zone, context.getString(R.string.widget_time_zone1,
                    granula));
        } else {
            String granula = hours + ":" + minutes;
            if (offsetDiff < 0) {
                granula = "-" + granula;
                if (isPreviousDay(wFirst, wSecond, nowTime)) {
                    granula = context.getString(R.string.yesterday) + granula;
                } else {
                    granula = context.getString(R.string.today) + granula;
                }
            } else {
                granula = "+" + granula;
                granula = context.getString(R.string.today) + granula;
            }
            widget.setTextViewText(R.id.tv_second_time_zone, context.getString(R.string.widget_time_zone2,
                    granula));
        }
        //更新
        appWidgetManager.updateAppWidget(appWidgetIds, widget);

        // Sent after the views are pushed, telling receivers of this action which widget IDs
        // changed and in which package.
        Intent smartIntent = new Intent();
        smartIntent.setAction("com.brirevan.i3launcher.action.XTC_WIDGET_UPDATE");
        smartIntent.putExtra("appWidgetIds", appWidgetIds);
        smartIntent.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(smartIntent);
    }

    /**
     * Whether the local date in the second zone is before the local date in the first zone.
     */
    private static boolean isPreviousDay(TimeZone first, TimeZone second, long nowTime) {
        // Adding a zone's offset to epoch milliseconds and dividing by one day gives that zone's
        // local day number. Example: at 01:00 UTC a UTC+8 zone is at 09:00 the same day while a
        // UTC-5 zone is at 20:00 the day before, so the second day number is one lower and the
        // result is true.
        long day = 24L * 60 * 60 * 1000;
        return (nowTime + second.getOffset(nowTime)) / day
                < (nowTime + first.getOffset(nowTime)) / day;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.info(TAG, "onDisabled...");
    }

}

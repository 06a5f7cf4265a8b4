/*
 * Background task that schedules a broadcast alarm for the 1st of a month at a randomly drawn
 * hour. doTask sends the application context into an RxJava chain on the io scheduler, where
 * computeFirstDayOfNextMonth picks the trigger time, AlarmManager.setExact arms an RTC_WAKEUP
 * alarm with the PendingIntent from buildAlarmIntent, and the time is stored under queryTipTime
 * through ClockDialSettings. The date helpers round-trip the current time through a yyyy-MM-dd
 * format to test whether today is the 1st.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class QueryBillTask extends BaseTask {

    private static final String TAG = "StartQueryBillTask";
    private static final String ALARM_SET_SUCCESS = "set_alarm_success";

    public QueryBillTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        scheduleQueryBill(appContext);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        // Bounds 2 and 4 are handed to TaskUtils.randomSecondsInRange; setup and release have no
        // work.
        return TaskUtils.randomSecondsInRange(2, 4);
    }


    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 7;
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_IDLE;
    }

    private static void scheduleQueryBill(Context context) {
        Observable.just(context)
                .map(new Func1() {
                    @Override
                    public String call(Object context) {
                        AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);
                        Date date = computeFirstDayOfNextMonth();
                        if (null != date) {
                            // The fixed request code and FLAG_UPDATE_CURRENT make every call reuse
                            // one PendingIntent, so AlarmManager replaces an earlier alarm instead
                            // of adding a second.
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(),
                                    buildAlarmIntent((Context) context, date));
                            ClockDialSettings.saveLongValue((Context) context, "queryTipTime", date.getTime());
                            Logger.debug(TAG, "the first day of next Month = " + date.getTime());
                        }
                        return ALARM_SET_SUCCESS;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // Exceptions thrown in the map step, such as from getSystemService or
                    // setExact, arrive here and are only logged.
                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, "dealQueryPhoneBillOnTime error = " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {
                        logResult((String) object);
                    }

                    public void logResult(String result) {
                        Logger.info(TAG, "dealQueryPhoneBillOnTime result = " + result);
                    }
                });
    }

    /**
     * Starts from the current time, so the minutes and seconds of now are kept. Example: on 15
     * March at 14:23 with a drawn hour of 12, the month moves to April, the hour becomes 12 and
     * the day 1, giving 1 April 12:23. On the 1st itself the month stays, and the time is now plus
     * one hour after 10:00, or the drawn hour before it.
     */
    private static Date computeFirstDayOfNextMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so the hour is 10 to 19.
        int hourOfDay = 10 + random.nextInt(10);
        cal.setTime(now);
        try {
            // A ParseException from the round trip lands in the catch below and makes the method
            // return null.
            boolean isFirstDayOfMonth = isFirstDayOfMonth(roundTripDate(System.currentTimeMillis(), "yyyy-MM-dd"));
            if (isFirstDayOfMonth) {
                cal.add(Calendar.MONTH, 0);
                if (isAfterTenOClock()) {
                    cal.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                }
            } else {
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            }
            // Calendar clamps the day when adding a month, so 31 January plus one month becomes
            // the last day of February, and this line then sets it to 1.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            Date triggerTime = cal.getTime();
            Logger.debug(TAG, "the first day of next Month = " + sdf.format(triggerTime)
                    + ",time = " + triggerTime.getTime());
            return triggerTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only hour and minute are overwritten, so seconds and milliseconds equal now; during 10:00
     * the two times are equal, so the result is true only from 10:01 onward.
     */
    private static boolean isAfterTenOClock() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        Logger.debug(TAG, "currentTime is = " + now.getTime()
                + ",current ten = " + calendar.getTime().getTime());
        return calendar.getTime().before(now);
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages in the stopped
     * state; the trigger time travels as the triggerTime extra.
     */
    private static PendingIntent buildAlarmIntent(Context context, Date date) {
        Intent intent = new Intent("com.brirevan.message.QUERY_PHONE_BILL");
        intent.putExtra("triggerTime", date.getTime());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, 2433957, intent
                , PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 是否是本月的第一天
     */
    public static boolean isFirstDayOfMonth(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        Logger.debug(TAG, "isFirstDayOfMonth = " + dt.getTime()
                + ",DAY_OF_MONTH" + cal.get(Calendar.DAY_OF_MONTH));
        return cal.get(Calendar.DAY_OF_MONTH) == 1;
    }

    /**
     * 往返转换时间
     *
     * @param ms          时间毫秒数
     * @param fmtTemplate 时间格式模板
     * @return 时间对象
     * @throws ParseException 时间转换失败
     */
    public static Date roundTripDate(long ms, String fmtTemplate) throws ParseException {
        Date date = new Date(ms);
        // Formatting with yyyy-MM-dd drops the time of day, so parsing back yields midnight of the
        // same day in the default time zone.
        return parseDate(formatDate(date, fmtTemplate), fmtTemplate);
    }

    /**
     * 格式化时间标准形式
     *
     * @param date        需要格式化的时间
     * @param fmtTemplate 时间格式模板
     * @return 标准格式的时间字符串
     */
    private static String formatDate(Date date, String fmtTemplate) {
        // A formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe, across
        // the io threads this code runs on.
        SimpleDateFormat sdf = new SimpleDateFormat(fmtTemplate);
        return sdf.format(date);
    }

    /**
     * 时间字符串解析
     *
     * @param str         待解析的时间字符串
     * @param fmtTemplate 时间格式模板
     * @return 时间对象
     * @throws ParseException 解析失败抛出异常
     */
    private static Date parseDate(String str, String fmtTemplate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(fmtTemplate);
        return sdf.parse(str);
    }
}

package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

import java.util.Calendar;

/**
 * 随机时间上报：每天在下发(或随机生成)的时分秒触发一次上传
 */
public class RandomTimeReportMode implements ReportMode {

    private static final String TAG = RandomTimeReportMode.class.getName();

    private boolean pending = false;

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    /**
     * params为RandomTimeParams：{hour, minute, second}，按该时间设置每天重复的上报闹钟
     */
    @Override
    public void onModeSwitch(Context context, ReportParams params) {
        Object[] time = params.getParams();
        int hour = (Integer) time[0];
        int minute = (Integer) time[1];
        int second = (Integer) time[2];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, createUploadIntent(context));
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "随机时间上报 " + hour + ":" + minute + ":" + second);
    }

    /**
     * 数据只在每天的随机时间点上报，记录写入时不上传
     */
    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        if (DebugConfig.enabled) Logger.debug(TAG, "随机时间上报，等待闹钟触发，当前条数:" + currentCount);
    }

    private PendingIntent createUploadIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ReportIntentService.class);
        intent.putExtra(ReportIntentService.EXTRA_REPORT_MODE, getModeId());
        return PendingIntent.getService(context.getApplicationContext(), getModeId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int getModeId() {
        return 0;
    }
}

/*
 * Keeps today's step count by turning cumulative sensor readings into per-day totals stored as
 * JSON in preferences, and also serves as the JSON shape of a stored record (step plus date).
 * saveStepRecord drives it: it reads the stored record and the previous sensor reading, adds the
 * difference or starts a new day, and saves both. It then updates the cached count, notifies
 * listeners, reports usage events through uploadStepTime, and can notify observers of the sensor
 * step URI. The shared singleton caches current and target steps, MotionContentProvider reads the
 * same preference keys, and the getters consult SportDataUtils instead when feature switch 137 is
 * on.
 */
package com.brirevan.motion;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.PrefsUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SportData;
import com.brirevan.i3launcher.SportDataUtils;
import com.brirevan.i3launcher.AssertUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MotionManager;
import com.brirevan.i3launcher.TimeUtils2;
import com.brirevan.i3launcher.MotionContract;
import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.utils.encode.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 步数记录类
 */
public class StepRecord {

    private static final String TAG = "StepRecord";

    static final String KEY_TARGET = "target";

    private final String LAST_UPLOAD_TIME = "lastUploadTime";

    /**
     * Static and reloaded from preferences on each uploadStepTime call, so the stored value, not
     * this field, decides when the next hourly report is due.
     */
    private static long lastUploadTime ;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final int UPLOAD_STEP_DELAY_TIME = 60 * 60 * 1000;

    static final int DEFAULT_TARGET = 8000;

    private int step;

    private Context context;

    /**
     * Today's count as last computed by saveStepRecord; it stays null until then, and
     * getCurrentStep then loads it once from storage.
     */
    private Integer currentStep;

    private Integer targetStep;

    private String dateToday;

    /**
     * Copy-on-write, so listeners can be added or removed while saveStepRecord iterates over them.
     */
    private List<RefreshStepListener> refreshStepListeners = new CopyOnWriteArrayList<>();

    /**
     * 刷新步数的回调接口
     */
    public interface RefreshStepListener {
        /**
         * 刷新步数
         * @param step 当前步数
         */
        void onRefreshStep(int step);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    static class InstanceHolder {
        private static final StepRecord instance = new StepRecord();

        private InstanceHolder() {}
    }

    public static StepRecord getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 根据传感器步数记录今日步数
     */
    public void saveStepRecord(int curSensorStep, boolean notifySensorChange) {
        // The context comes from MotionManager on each call; without it nothing is read, saved or
        // notified.
        context = MotionManager.getInstance().getContext();
        if(null == context) {
            Logger.debug(TAG, "MotionApp context is null");
            return;
        }
        Logger.debug(TAG, "MotionApp saveStepRecord currentStep：" + curSensorStep);
        String nowDay = TimeUtils2.getTodayDate();  //现在日期

        // 当前保存的步数记录信息
        StepRecord curStepRecord = null;
        String strCurStepRecord = PrefsUtil.getString(context, "current_step_record", "");
        if(!TextUtils.isEmpty(strCurStepRecord)){
            curStepRecord = JSONUtil.fromJSON(strCurStepRecord, StepRecord.class);
        }

        int newStep;
        if (null == curStepRecord) {
            Logger.debug(TAG, "curStepRecord == null");
            StepRecord stepRecord = new StepRecord();
            // With no stored record, a reading under 20 is taken as steps already walked today,
            // while a larger one is treated as an old sensor total and today starts at 0; either
            // way the reading becomes the baseline for the next difference.
            if (curSensorStep < 20) {
                stepRecord.setStep(curSensorStep);
            } else {
                stepRecord.setStep(0);
            }
            stepRecord.setDateToday(nowDay);
            newStep = stepRecord.getStep();
            PrefsUtil.saveInt(context, "sensor_last_step", curSensorStep);
            strCurStepRecord = JSONUtil.toJSON(stepRecord);
            PrefsUtil.saveString(context, "current_step_record", strCurStepRecord);
        } else {
            //sensor历史步数
            int sensorLastStep = PrefsUtil.getInt(context, "sensor_last_step", 0);
            Logger.debug(TAG, "curStep = " + curStepRecord.getStep() + " curSensorStep = " + curSensorStep + " sensorLastStep = " + sensorLastStep);

            // The baseline is replaced before the branches below, so the next call always measures
            // from this reading.
            PrefsUtil.saveInt(context, "sensor_last_step", curSensorStep);

            //判断跨天
            if (curStepRecord.getDateToday().equals(nowDay)) {
                // Same day: the rise since the last reading is added, capped at 99999; for
                // example, stored 500, last reading 1000 and now 1030 give 530. A drop in the
                // reading, as after a sensor reset, adds nothing, and the lower reading becomes
                // the new baseline.
                if (curSensorStep >= sensorLastStep) {
                    curStepRecord.setStep(Math.min(curStepRecord.getStep() +
                            (curSensorStep - sensorLastStep), 99999));
                }
                newStep = curStepRecord.getStep();
                strCurStepRecord = JSONUtil.toJSON(curStepRecord);
                PrefsUtil.saveString(context, "current_step_record", strCurStepRecord);
            } else {//隔天，跨天
                Logger.debug(TAG, "跨天");
                MotionManager.getInstance().refreshLatestStepSensor();

                // 保存跨天步数
                if(MotionManager.getInstance().isDeviceBound()){
                    String strCurrentStepRecord = JSONUtil.toJSON(curStepRecord);
                    PrefsUtil.saveString(context, "yesterday_step_record", strCurrentStepRecord);
                }

                StepRecord newStepRecord = new StepRecord();
                // New day: the rise since the last reading, or the reading itself if it dropped,
                // counts only when under 20; a larger jump is not credited to the new day, which
                // then starts at 0.
                if (curSensorStep >= sensorLastStep) {
                    int oneMinuteSteps = curSensorStep - sensorLastStep;
                    if (oneMinuteSteps < 20) {
                        newStepRecord.setStep(curSensorStep - sensorLastStep);
                    } else {
                        newStepRecord.setStep(0);
                    }
                } else {
                    if (curSensorStep < 20) {
                        newStepRecord.setStep(curSensorStep);
                    } else {
                        newStepRecord.setStep(0);
                    }
                }

                newStepRecord.setDateToday(nowDay);
                newStep = newStepRecord.getStep();
                strCurStepRecord = JSONUtil.toJSON(newStepRecord);
                PrefsUtil.saveString(context, "current_step_record", strCurStepRecord);
            }
        }
        currentStep = newStep;
        Logger.debug(TAG, "MotionApp  newStep：" + newStep);

        // 通知本地监听器步数发生变化
        for (final RefreshStepListener listener : refreshStepListeners) {
            // Each listener is handed newStep in its own task through RxUtils.runInBackground
            // rather than called directly.
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    listener.onRefreshStep(newStep);
                }
            });
        }
        //记录上传时间，为了统计数据分析
        uploadStepTime(newStep);
        if (notifySensorChange) {
            //通知传感器步数的观察者
            try {
                // A failure of the change notification is logged and not rethrown, so the step
                // record already saved stays in place.
                context.getApplicationContext().getContentResolver().notifyChange(MotionContract.SENSOR_STEP_URI, null, false);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

    }

    /**
     * 上传步数时间，为了大数据分析
     */
    private void uploadStepTime(int newStep) {
        String strNowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String strDateToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        lastUploadTime = PrefsUtil.getLong(context, LAST_UPLOAD_TIME, 0L);
        long now = System.currentTimeMillis();

        // current_day_time defaults to today, so a first run reports nothing here; once the date
        // moves on, the last step count and time saved on the previous day are reported, and then
        // the stored day is advanced.
        if (!strDateToday.equals(PrefsUtil.getString(context, "current_day_time", strDateToday))) {
            String strDayLastStep = PrefsUtil.getString(context, "current_day_last_step", String.valueOf(newStep));
            String strLastTime = PrefsUtil.getString(context, "current_step_time", strNowTime);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uploadTime", strLastTime);
            map.put("stepCount", strDayLastStep);
            BehaviorUtil.reportEvent(MotionManager.getInstance().getContext(), "upload_stepcount_time", null, null, map);
            Logger.info(TAG, "大数据埋点：隔日埋点，步数= " + strDayLastStep + "时间：" + strLastTime);
            PrefsUtil.saveString(context, "current_day_time", strDateToday);
        }
        // At most once an hour, measured from the stored lastUploadTime, the current count is
        // reported and the hourly state saved; in between, only the latest count and time are
        // recorded, ready for the next day-change report.
        if (now - lastUploadTime >= UPLOAD_STEP_DELAY_TIME) {
            PrefsUtil.saveLong(context, LAST_UPLOAD_TIME, now);
            PrefsUtil.saveString(context, "current_day_time", strDateToday);
            PrefsUtil.saveString(context, "current_day_last_step", String.valueOf(newStep));
            PrefsUtil.saveString(context, "current_step_time", strNowTime);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uploadTime", strNowTime);
            map.put("stepCount", String.valueOf(newStep));
            BehaviorUtil.reportEvent(MotionManager.getInstance().getContext(), "upload_stepcount_time", null, null, map);
            Logger.info(TAG, "已经插入数据埋点：时间= " + strNowTime + ",步数= " + newStep);
        } else {
            PrefsUtil.saveString(context, "current_day_last_step", String.valueOf(newStep));
            PrefsUtil.saveString(context, "current_step_time", strNowTime);
        }
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDateToday() {
        return dateToday;
    }

    public void setDateToday(String dateToday) {
        this.dateToday = dateToday;
    }

    public int getTargetStep(Context context) {
        if (FeatureSwitch3.isEnabled(137)) {
            return SportDataUtils.getStepGoal(context);
        }
        // The preference value is read once and cached; setTargetStep keeps the cache and the
        // preference equal.
        if (targetStep == null) {
            targetStep = PrefsUtil.getInt(context, KEY_TARGET, DEFAULT_TARGET);
        }
        return targetStep;
    }

    public void setTargetStep(Context context, int step) {
        targetStep = step;
        PrefsUtil.saveInt(context, KEY_TARGET, step);
    }

    public int getCurrentStep(Context context) {
        if (FeatureSwitch3.isEnabled(137)) {
            SportData sportData = SportDataUtils.querySportData(context);
            return sportData.getStep();
        }
        // Once set, the cached count is returned without reading storage until saveStepRecord
        // replaces it.
        if (currentStep == null) {
            currentStep = getLocalTodayStep(context);
        }
        return currentStep;
    }

    /**
     * 获取本地缓存的今日步数
     */
    public static int getLocalTodayStep(Context context) {
        int todayStep = 0;
        String strCurrentStep = PrefsUtil.getString(context, "current_step_record", "");
        if (!TextUtils.isEmpty(strCurrentStep)) {
            StepRecord todayStepRecord = JSONUtil.fromJSON(strCurrentStep, StepRecord.class);
            // A record dated another day counts as 0, so yesterday's total is never returned as
            // today's.
            if (null != todayStepRecord
                    && !TextUtils.isEmpty(todayStepRecord.getDateToday())
                    && todayStepRecord.getDateToday().equals(TimeUtils2.getTodayDate())) {
                Logger.info(TAG, "local step data = " + todayStepRecord);
                todayStep = todayStepRecord.getStep();
            }
        }
        return todayStep;
    }

    public void addRefreshStepListener(RefreshStepListener refreshStepListener) {
        AssertUtil.checkNotNull(refreshStepListener, "addRefreshStepListener refreshStepListener") ;
        // Duplicates are ignored, so a listener is notified once per saveStepRecord however often
        // it is added.
        if(!refreshStepListeners.contains(refreshStepListener)){
            refreshStepListeners.add(refreshStepListener);
        }
    }

    public void removeRefreshStepListener(RefreshStepListener refreshStepListener) {
        AssertUtil.checkNotNull(refreshStepListener, "removeRefreshStepListener refreshStepListener") ;
        refreshStepListeners.remove(refreshStepListener);
    }

    @Override
    public String toString() {
        return "StepRecord{" +
                "LAST_UPLOAD_TIME='" + LAST_UPLOAD_TIME + '\'' +
                ", TAG='" + TAG + '\'' +
                ", step=" + step +
                ", currentStep=" + currentStep +
                ", targetStep=" + targetStep +
                ", dateToday='" + dateToday + '\'' +
                '}';
    }
}

/*
 * Runs one timeout per schedule type, primary and secondary, each backed by an alarm scheduler and
 * a Handler scheduler held in a ScheduleBean. schedule cancels the previous timeout, stores a new
 * task and action in the bean, and arms the alarm scheduler, plus the Handler scheduler when mode
 * is 1. Whichever fires first reaches the shared callback. The callback marks the task executed,
 * runs the action once, then clears the bean unless the action scheduled a new task.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 心跳调度管理类
 */
public class SchedulerManager {

    private static final String TAG = LogTag.tag("SchedulerManager");


    /**
     * 定时调度任务Bean集合（一个scheduleType对应一个Bean）
     */
    private ConcurrentHashMap<Integer, ScheduleBean> schedulerBeans = new ConcurrentHashMap<>();

    // 为1时同时通过Handler调度
    private static int mode;


    public SchedulerManager(Context context) {
        // A single callback is shared by both types; it finds the right bean from the scheduleType
        // the scheduler reports.
        ScheduleCallback callback = createCallback();
        ScheduleBean primaryBean = createBean(context, ScheduleType.TYPE_PRIMARY, callback);
        schedulerBeans.put(ScheduleType.TYPE_PRIMARY,primaryBean);

        ScheduleBean secondaryBean = createBean(context,ScheduleType.TYPE_SECONDARY,callback);
        schedulerBeans.put(ScheduleType.TYPE_SECONDARY,secondaryBean);
    }

    private ScheduleBean createBean(Context context, int scheduleType, ScheduleCallback callback) {

        AlarmScheduler alarmScheduler = new AlarmScheduler(context, scheduleType, callback);

        HandlerScheduler handlerScheduler = new HandlerScheduler(scheduleType, callback);
        return new ScheduleBean(alarmScheduler, handlerScheduler);
    }

    /**
     * 创建调度回调接口
     */
    private ScheduleCallback createCallback() {
        return new ScheduleCallback() {
            @Override
            public void onSchedule(int scheduleType) {
                ScheduleBean schedulerBean = schedulerBeans.get(scheduleType);
                if(schedulerBean == null){
                    Logger.error(TAG,"onSchedule schedulerBean is null,scheduleType = " + scheduleType);
                    return;
                }

                // A null action means the task was cancelled or already handled, for example when
                // the second of two schedulers fires after the first has cleared the bean.
                if (schedulerBean.getAction() == null) {
                    Logger.debug(TAG, "onSchedule schedulerAction is null");
                    return;
                }
                // With mode 1 both schedulers can fire for one task; the executed flag lets only
                // the first of them run the action.
                if (schedulerBean.getTask() != null && schedulerBean.getTask().isExecuted()) {
                    Logger.debug(TAG, "onSchedule current heartbeat event is deal: " + schedulerBean.getTask());
                    return;
                }
                if (schedulerBean.getTask() != null) {
                    schedulerBean.getTask().setExecuted(true);
                }
                Logger.info(TAG, "onSchedule scheduler action:" + schedulerBean.getTask());
                BaseSchedulerTask triggeredTask = schedulerBean.getTask();
                try {
                    schedulerBean.getAction().onTrigger();
                } catch (Exception e) {
                    Logger.error(TAG, "onSchedule alarm receive error: " + e);
                }
                // If onTrigger called schedule again, the bean now holds a new task that
                // cancelling would wipe, so only the task that just fired is cleared.
                if (schedulerBean.getTask() == triggeredTask) {
                    cancel(scheduleType);
                }
            }
        };
    }



    /**
     * mode is static, so setting it on one manager changes every instance. cancel also checks it,
     * so a Handler message posted while mode was 1 is not removed once mode is changed.
     */
    public void setMode(int mode) {
        SchedulerManager.mode = mode;
    }

    /**
     * 获取调度任务剩余时间
     */
    public long getRemainingTime(int scheduleType) {
        ScheduleBean scheduleBean = schedulerBeans.get(scheduleType);
        if(scheduleBean == null){
            Logger.error(TAG,"schedulerCurrentPeriodTime schedulerBean is null,scheduleType = " + scheduleType);
            return -1;
        }
        BaseSchedulerTask scheduleTask = scheduleBean.getAlarmScheduler().getWaitSchedulerTask();
        if (scheduleTask == null) {
            return -1;
        }
        // Example: a task set at elapsedRealtime 10000 with delay 30000, read at 25000, gives
        // 15000; the result turns negative once the time has passed. It reads the alarm
        // scheduler's task, not the bean's.
        return scheduleTask.getSetTime() + scheduleTask.getDelayTime() - SystemClock.elapsedRealtime();
    }

    /**
     * 通过Alarm与Handler进行任务调度
     */
    public void schedule(long maxTimeout, int scheduleType, BaseSchedulerAction timeoutAction) {
        ScheduleBean scheduleBean = schedulerBeans.get(scheduleType);
        if(scheduleBean == null){
            Logger.error(TAG,"schedule schedulerBean is null,scheduleType = " + scheduleType);
            return;
        }

        // Cancelling first stops the old task's pending timers before the bean switches to the new
        // task and action.
        cancel(scheduleType);
        //时间调度任务
        BaseSchedulerTask alarmSchedulerTask = new BaseSchedulerTask();
        // elapsedRealtime counts from boot and includes sleep, so the deadline is unaffected by
        // wall-clock changes.
        alarmSchedulerTask.setSetTime(SystemClock.elapsedRealtime());
        alarmSchedulerTask.setDelayTime(maxTimeout);
        alarmSchedulerTask.setExecuted(false);
        Logger.debug(TAG, "schedule schedulerTask: " + alarmSchedulerTask);

        //保存当前事件
        scheduleBean.setTask(alarmSchedulerTask);
        scheduleBean.setAction(timeoutAction);
        //计划任务
        if(mode == 1){
            scheduleBean.getHandlerScheduler().scheduleTask(alarmSchedulerTask);
        }
        // The task and action are stored before the timers are armed, so a timer that fires early
        // still finds them in the bean.
        scheduleBean.getAlarmScheduler().scheduleTask(alarmSchedulerTask);
    }


    /**
     * 取消当前定时任务
     */
    public void cancel(int scheduleType) {
        ScheduleBean scheduleBean = schedulerBeans.get(scheduleType);
        if(scheduleBean == null){
            Logger.error(TAG,"cancel schedulerBean is null,scheduleType = " + scheduleType);
            return;
        }
        BaseSchedulerTask schedulerTask = scheduleBean.getTask();
        Logger.debug(TAG, "cancel currentSchedulerTask: " + schedulerTask);
        if (mode == 1) {
            scheduleBean.getHandlerScheduler().cancelTask();
        }
        scheduleBean.getAlarmScheduler().cancelTask();

        // With the action cleared, any timer that still fires for this task returns early in
        // onSchedule.
        scheduleBean.setTask(null);
        scheduleBean.setAction(null);
    }

    public static class ScheduleBean{
        private BaseScheduler alarmScheduler;
        private BaseScheduler handlerScheduler;

        private BaseSchedulerTask task;

        private BaseSchedulerAction action;

        public ScheduleBean(BaseScheduler alarmScheduler, BaseScheduler handlerScheduler){
            this.alarmScheduler = alarmScheduler;
            this.handlerScheduler = handlerScheduler;
        }

        public BaseScheduler getAlarmScheduler() {
            return alarmScheduler;
        }


        public BaseScheduler getHandlerScheduler() {
            return handlerScheduler;
        }

        public BaseSchedulerTask getTask() {
            return task;
        }

        public void setTask(BaseSchedulerTask task) {
            this.task = task;
        }

        public BaseSchedulerAction getAction() {
            return action;
        }

        public void setAction(BaseSchedulerAction action) {
            this.action = action;
        }
    }

    /**
     * 定时调度类型
     */
    public interface ScheduleType{
        //主定时任务
        int TYPE_PRIMARY = 100;
        //副定时任务
        int TYPE_SECONDARY = 101;
    }

    public interface ScheduleCallback{
        void onSchedule(int scheduleType);
    }
}

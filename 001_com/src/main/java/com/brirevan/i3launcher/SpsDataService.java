/*
 * Keeps one TimeNode per date and half-hour slot (index 0 to 47) and updates it with touches,
 * charging, battery drain, screen-on time and applied duration. The record, add, end, delete and
 * print methods post their work to one lazily started HandlerThread, so those updates run in
 * posting order off the caller's thread. getCurrentNode is the hub. It finds the slot for now, and
 * when the slot has changed it closes and saves the old node and loads or creates the new one
 * through TimeNodeDao. The span methods walk from the start slot node by node, saving each node as
 * they go.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.smartpowersave.heat.statistics.bean.SpsParam;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 电量结点扣电逻辑，手机使用统计信息，更新节点数据，省电时间段使用标记。
 *
 */

public class SpsDataService {

    private static final String TAG = "SpsDataService";
    /**
     * The node for the slot last looked up. getCurrentNode replaces it when the slot or date
     * changes, and rolloverNodeIfNewDay clears it.
     */
    private volatile TimeNode currentNode;
    private SpsModelService modelRecorder;
    private final TimeNodeDao nodeDao;
    private Context context;
    private Handler handler;
    private static final AtomicReference<SpsDataService> INSTANCE_REF = new AtomicReference<>();
    /**
     * Holds whatever setLongBatteryEnabled last received; SpsDataCollectManager passes its
     * screen-on flag.
     */
    private boolean longBatteryMode;

    /**
     * 获取单例
     *
     * @param param 供构造Model使用的参数
     */
    public synchronized static SpsDataService getInstance(Context context, SpsParam param) {
        // Returns the stored instance if there is one. Otherwise it builds one, publishes it with
        // compareAndSet and returns whichever instance ended up stored. Once an instance exists,
        // the context and param of later calls are ignored.
        while (true) {
            SpsDataService instance = INSTANCE_REF.get();
            if (instance != null) {
                return instance;
            }
            instance = new SpsDataService(context, param);
            if (INSTANCE_REF.compareAndSet(null, instance)) {
                return instance;
            }

        }

    }

    private SpsDataService(Context context, SpsParam spsParam) {
        this.context = context;

        nodeDao = TimeNodeDao.getInstance(this.context);
        modelRecorder = new SpsModelService(context, spsParam);
    }

    public void setLongBatteryEnabled(boolean longBatteryEnabled) {
        this.longBatteryMode = longBatteryEnabled;
    }

    /**
     * Counts a touch on the node for the present slot; getCurrentNode may first move to a new
     * slot.
     */
    public void recordTouch() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getCurrentNode().touchTimesIncrement();
            }
        });
    }

    /**
     * Ends the battery-drain count at the present level and marks the slot as having been charged.
     */
    public void recordPlugIn() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int batteryLevel =
                        BatteryHelper.getInstance(context).getBatteryLevel();
                TimeNode timeNode = getCurrentNode();
                timeNode.finishCountBatteryDecrease(batteryLevel);
                timeNode.setHasPlugIn(true);
            }
        });
    }

    public void recordBatteryStart() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int batteryLevel =
                        BatteryHelper.getInstance(context).getBatteryLevel();
                TimeNode timeNode = getCurrentNode();
                timeNode.startCountBatteryDecrease(batteryLevel);
            }
        });
    }

    /**
     * Only when the model service reports the date as new, the old day's node is saved and
     * dropped, and then the model is told of the new date. The callback runs afterwards on the
     * handler thread in either case.
     */
    public void endModel(final String date, final Callback callback) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (modelRecorder.isNewDate(date)) {
                    rolloverNodeIfNewDay();
                    modelRecorder.onDateChanged(date);
                }

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Creates the worker thread on first use. All posted runnables then run one at a time on it,
     * in posting order.
     */
    public Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("smart_power_save");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Example: at 13:47:10 the time of day is 49,630,000 ms. Dividing by 1,800,000 gives index 27,
     * the 13:30 to 14:00 slot.
     */
    public TimeNode getCurrentNode() {

        Calendar calendar = Calendar.getInstance();
        long millisOfDay = SpsUtil.getMillisOfDay(calendar);
        int index = (int) (millisOfDay / SpsConstants.HALF_HOUR_MILLIS);

        Date date = calendar.getTime();
        String dateString = SpsUtil.DATE_FORMAT.format(date);
        if (currentNode != null) {
            // The old node is closed in this order: battery count at the current level,
            // smart-power-left duration, report, save, then the new slot is loaded and its
            // smart-power-left timing set. updateSmartPowerLeft acts on currentNode, so each call
            // must run while currentNode is the node meant.
            if (!currentNode.getDate().equals(dateString)
                    || currentNode.getIndex() != index) { // new node
                int batteryLevel = BatteryHelper.getInstance(context).getBatteryLevel();
                currentNode.finishCountBatteryDecrease(batteryLevel);
                updateSmartPowerLeft(false);
                SpsBehaviorReporter
                        .reportLeftNode(context, currentNode, modelRecorder.getBatteryWeights() != null);
                nodeDao.save(currentNode);
                // date.getTime() minus the time of day gives today's local midnight, which
                // loadOrCreateNode uses as the day base.
                currentNode =
                        loadOrCreateNode(index, dateString, date.getTime() - millisOfDay);
                // The system property decides whether the fresh node starts or finishes
                // smart-power-left timing.
                updateSmartPowerLeft(SystemProperties.getBoolean("persist.sys.longbatterylife", false));
            }
        } else {
            // On the first call there is no old node to close, so the node is only loaded and
            // marked.
            currentNode = loadOrCreateNode(index, dateString, date.getTime() - millisOfDay);
            updateSmartPowerLeft(SystemProperties.getBoolean("persist.sys.longbatterylife", false));
        }

        return currentNode;
    }

    /**
     * Saves and drops the node once its date is no longer today. The next getCurrentNode then
     * takes the first-call branch, which skips the battery finish and the report.
     */
    public void rolloverNodeIfNewDay() {
        long now = System.currentTimeMillis();
        String validDate = SpsUtil.DATE_FORMAT.format(now);
        if (currentNode != null && !currentNode.getDate().equals(validDate)) {
            nodeDao.save(currentNode);
            currentNode = null;
        }
    }

    /**
     * 获取某个时间戳所处的结点
     *
     * @param timestamp 时间戳
     */
    public TimeNode getNodeAt(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        long millisOfDay = SpsUtil.getMillisOfDay(calendar);
        String date = SpsUtil.DATE_FORMAT.format(timestamp);
        int index = (int) (millisOfDay / SpsConstants.HALF_HOUR_MILLIS);

        // Calling getCurrentNode first may roll the current slot. The current node is returned
        // only when the timestamp falls in its date and index; otherwise the node comes from
        // loadOrCreateNode.
        TimeNode node = getCurrentNode();

        if (node.getDate().equals(date) && node.getIndex() == index) {
            // 同一时刻锁屏连续解锁
            return node;
        }

        // timestamp minus its own time of day is the midnight of that timestamp's date.
        node = loadOrCreateNode(index, date, timestamp - millisOfDay);
        return node;
    }

    /**
     * 从数据库中取无则创建
     *
     * @param index           index 几号区间
     * @param date            日期
     * @param timestamp       当天零点的时间戳
     */
    private TimeNode loadOrCreateNode(int index, String date, long timestamp) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("index", index);
        TimeNode timeNode = nodeDao.queryForFirst(map);

        if (timeNode == null) {
            timeNode = new TimeNode();
            timeNode.setDate(date);
            timeNode.setDatetimestamp(timestamp);
            timeNode.setIndex(index);
            timeNode.setBatteryDecrease(0);
            timeNode.setStart(timestamp + index * SpsConstants.HALF_HOUR_MILLIS);
            timeNode.setEnd(timeNode.getStart() + SpsConstants.HALF_HOUR_MILLIS);
        }

        // Found and new nodes both pass through this step. If plugged in, the node is marked as
        // charged; otherwise battery counting starts at the present level.
        if (BatteryHelper.getInstance(context).isPluggedIn()) {
            timeNode.setHasPlugIn(true);
        } else {
            timeNode.startCountBatteryDecrease(BatteryHelper.getInstance(context).getBatteryLevel());
        }

        return timeNode;
    }

    public SpsModelService getModelRecorder() {
        return modelRecorder;
    }

    public void deleteNodesOfDate(final String date) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                nodeDao.deleteByColumnName("date", date);
            }
        });
    }

    /**
     * Acts only when the long-battery presenter exists, its auto switch equals 1 and its auto
     * battery threshold equals 0. In any other case the node is left untouched.
     */
    public void updateSmartPowerLeft(boolean isEnterSmartPowerLeft) {
        if (currentNode == null) {
            return;
        }
        ILongBatteryServicePresenter iLongBatteryModeService =
                (ILongBatteryServicePresenter) ModeManager
                        .getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
        if (iLongBatteryModeService == null) {
            Logger.error(TAG, "iLongBatteryModeService is null");
            return;
        }
        boolean autoModeOn =
                iLongBatteryModeService.getLongBatteryAutoSwitch() == 1;
        boolean lowBatteryAutoModeOn =
                iLongBatteryModeService.getAutoModeBatteryThreshold() == 0;
        if (!autoModeOn || !lowBatteryAutoModeOn) {
            return;
        }

        if (isEnterSmartPowerLeft) {
            currentNode.startCountSmartPowerLeftDuration();
            currentNode.setHasEnterSmartPowerLeft(true);
        } else {
            currentNode.finishCountSmartPowerLeftDuration();
            currentNode.setHasLeaveSmartPowerLeft(true);
        }
    }

    /**
     * 添加亮屏时间
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public void addLightTime(final long startTime, final long endTime) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Empty or reversed spans are dropped, and so are spans longer than 12 hours.
                if (endTime <= startTime) {
                    return;
                }
                if (endTime - startTime > SpsConstants.TWELVE_HOURS_MILLIS) {
                    Logger.error(TAG, "亮屏时间异常，达 "
                            + ((endTime - startTime) / (60 * 1000))
                            + "分钟，丢弃");
                    return;
                }
                TimeNode tempNode = getNodeAt(startTime);
                long tempStartTime = startTime;

                // Example: 13:20 to 14:10 adds 10 min to slot 26 (which ends at 13:30), 30 min to
                // slot 27 and 10 min to slot 28, saving each node in turn.
                while (tempNode != null) {
                    // 时间点超过当天24点
                    if (endTime <= tempNode.getEnd()) {
                        tempNode.addLightTime(endTime - tempStartTime);
                        Logger.info(TAG,
                                tempNode.getDate() + " 第 " + tempNode.getIndex()
                                        + " 个区间增加亮屏时长 从 " + SpsUtil.DATE_TIME_FORMAT
                                        .format(new Date(tempStartTime)) + " 到 "
                                        + SpsUtil.DATE_TIME_FORMAT.format(new Date(endTime)));
                    } else {
                        tempNode.addLightTime(tempNode.getEnd() - tempStartTime);
                        Logger.info(TAG,
                                tempNode.getDate() + " 第 " + tempNode.getIndex()
                                        + " 个区间增加亮屏时长 从 " + SpsUtil.DATE_TIME_FORMAT
                                        .format(new Date(tempStartTime)) + " 到 "
                                        + SpsUtil.DATE_TIME_FORMAT.format(new Date(tempNode.getEnd())));
                    }
                    // Each node is saved as soon as its share is added, including the current node
                    // when getNodeAt returned it.
                    nodeDao.save(tempNode);
                    if (endTime > tempNode.getEnd()) {
                        // A node's end equals the next slot's start, so getNodeAt(end) lands in
                        // the next slot. At midnight it moves to index 0 of the next date.
                        tempNode = getNodeAt(tempNode.getEnd());
                        tempStartTime = tempNode.getStart();
                    } else {
                        tempNode = null;
                    }
                }
            }
        });
    }

    /**
     * 添加智能省电使用时间
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public void addApplyDuration(final long startTime, final long endTime) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (endTime <= startTime) {
                    return;
                }
                // The cap here is ten days rather than twelve hours.
                if (endTime - startTime > SpsConstants.TEN_DAYS_MILLIS) {
                    Logger.error(TAG, "智能省电时间过长,疑似数据异常，丢弃");
                    return;
                }
                TimeNode tempNode = getNodeAt(startTime);
                long tempStartTime = startTime;

                while (tempNode != null) {
                    // 时间点超过当天24点
                    if (endTime <= tempNode.getEnd()) {
                        tempNode.addApplyDuration(endTime - tempStartTime);
                        Logger.info(TAG,
                                tempNode.getDate() + " 第 " + tempNode.getIndex()
                                        + " 个区间增加智能省电时长 从 " + SpsUtil.DATE_TIME_FORMAT
                                        .format(new Date(tempStartTime)) + " 到 "
                                        + SpsUtil.DATE_TIME_FORMAT.format(new Date(endTime)));
                    } else {
                        tempNode.addApplyDuration(tempNode.getEnd() - tempStartTime);
                        Logger.info(TAG,
                                tempNode.getDate() + " 第 " + tempNode.getIndex()
                                        + " 个区间增加智能省电时长 从 " + SpsUtil.DATE_TIME_FORMAT
                                        .format(new Date(tempStartTime)) + " 到 "
                                        + SpsUtil.DATE_TIME_FORMAT.format(new Date(tempNode.getEnd())));
                    }
                    nodeDao.save(tempNode);
                    if (endTime > tempNode.getEnd()) {
                        tempNode = getNodeAt(tempNode.getEnd());
                        tempStartTime = tempNode.getStart();
                    } else {
                        tempNode = null;
                    }
                }
            }
        });
    }

    /**
     * Logs every stored node, the valid model and the current node as JSON, on the handler thread.
     */
    public void printAllNodes() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<TimeNode> timeNodes =
                        TimeNodeDao.getInstance(context).queryForAll();
                Logger.info(TAG, "print...start");
                for (TimeNode node : timeNodes) {
                    Logger.info(TAG, "" + new Gson().toJson(node));
                }
                Logger.info(TAG, "print...finish");
                Logger.info(TAG,
                        "getCurrentModel" + new Gson().toJson(modelRecorder
                                .getValidModel()));
                Logger.info(TAG, "currentNode" + new Gson().toJson(currentNode));
            }
        });
    }

    /**
     * Runs on the calling thread, not the handler. Nodes found with today's date as the bound are
     * grouped by date and deleted batch by batch. Then deleteAll runs and SpsInitManager clears
     * its data, with the table logged after each of the last two steps.
     */
    public void cleanOldNodes() {
        List<TimeNode> nodes =
                TimeNodeDao.getInstance(context).queryLeByOrder("date",
                        SpsUtil.DATE_FORMAT.format(Calendar.getInstance().getTime()), true);
        Map<String, List<TimeNode>> nodesByDate = new HashMap<>();
        for (TimeNode node : nodes) {
            if (nodesByDate.get(node.getDate()) == null) {
                nodesByDate.put(node.getDate(), new ArrayList<TimeNode>());
            }
            nodesByDate.get(node.getDate()).add(node);
        }
        for (Map.Entry<String, List<TimeNode>> entry : nodesByDate.entrySet()) {
            TimeNodeDao.getInstance(context).deleteForBatch(entry.getValue());
        }
        TimeNodeDao.getInstance(context).deleteAll();
        Logger.info(TAG,
                "query result after delete :" + new Gson().toJson(TimeNodeDao
                        .getInstance(context).queryForAll()));
        SpsInitManager.getInstance(context).clearAllData();
        Logger.info(TAG, "query result after insert :" + TimeNodeDao.getInstance(context)
                .queryForAll().size());
    }

    /**
     * endModel invokes this after its handler work, on the handler thread.
     */
    public interface Callback {
        void onComplete();
    }
}

package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.smartpowersave.heat.statistics.bean.SpsModel;
import com.brirevan.smartpowersave.heat.statistics.bean.SpsParam;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;

import java.util.Calendar;
import java.util.Date;

/**
 * 智能续航的时钟：每分钟（ACTION_TIME_TICK）切换时间节点、跨天时重新计算模型，
 * 并按模型决定当前半小时区间是否开启智能续航。
 */
public class TimeTickManager {

    private static final String TAG = "TimeTickManager";

    private static volatile TimeTickManager instance;

    private final Context appContext;
    private SpsDataService dataService;
    private SpsFuncManager funcManager;
    private boolean receiverRegistered;

    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeTick();
        }
    };

    private TimeTickManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static TimeTickManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeTickManager.class) {
                if (instance == null) {
                    instance = new TimeTickManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void setup(SpsDataService dataService, SpsFuncManager funcManager) {
        this.dataService = dataService;
        this.funcManager = funcManager;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            appContext.registerReceiver(tickReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 切换到当前时间节点，跨天时先结算前一天的模型，完成后应用模型
     */
    public void onTimeTick() {
        final SpsDataService service = dataService;
        if (service == null || funcManager == null || !funcManager.refreshStatus()) {
            return;
        }
        String date = SpsUtil.DATE_FORMAT.format(new Date());
        service.endModel(date, new SpsDataService.Callback() {
            @Override
            public void onComplete() {
                service.getCurrentNode();
                applyModel();
            }
        });
    }

    /**
     * 当前区间在模型中的使用强度低于阈值、且本区间退出次数未超限时开启智能续航，否则关闭
     */
    public void applyModel() {
        SpsDataService service = dataService;
        if (service == null || funcManager == null || !funcManager.refreshStatus()) {
            return;
        }
        SpsModel model = service.getModelRecorder().getValidModel();
        SpsParam param = funcManager.getSpsParam();
        if (model == null || model.getValues() == null || param == null) {
            Logger.info(TAG, "applyModel: 无可用模型");
            return;
        }
        int index = (int) (SpsUtil.getMillisOfDay(Calendar.getInstance()) / SpsConstants.HALF_HOUR_MILLIS);
        if (index >= model.getValues().length) {
            return;
        }
        TimeNode node = service.getCurrentNode();
        boolean lowUsage = model.getValues()[index] < param.getLimit();
        boolean exitAllowed = node.getExitTimes() < param.getExitLimit();
        Logger.info(TAG, "applyModel: index=" + index + ", value=" + model.getValues()[index]
                + ", exitTimes=" + node.getExitTimes());
        SpsStatusManager.getInstance(appContext).requestSpsStatus(lowUsage && exitAllowed);
    }

    public synchronized void stopTick() {
        if (receiverRegistered) {
            appContext.unregisterReceiver(tickReceiver);
            receiverRegistered = false;
        }
        dataService = null;
        funcManager = null;
    }
}

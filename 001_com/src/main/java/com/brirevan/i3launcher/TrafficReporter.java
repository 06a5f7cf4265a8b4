package com.brirevan.i3launcher;

import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.DataSwitchCallbackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;

/**
 * Reporting contract: every method returns void, so each implementation runs its own request and
 * handles the result itself.
 */
public interface TrafficReporter {

    /**
     * push up TrafficData
     */
    void pushTrafficData3(TrafficDataBean traDataAheadBean);

    /**
     * push up trafficWarnData
     */
    void pushTrafficWarn(TrafficWarnBean warnBean);

    /**
     * push up trafficCycleDay
     */
    void reportCycleDay(CycleDayCallbackBean callbackBean);
    /**
     * report data switch
     */
    void reportDataSwitch(DataSwitchCallbackBean callbackBean);
    /**
     * report data switch open new type
     */
    void reportDataSwitchOpen(DataSwitchCallbackBean callbackBean, String openType);
    /**
     * report threshold notify callback
     */
    void reportThreshold(ThresholdCallbackBean thresholdCallbackBean);

    /**
     * report first connect callback
     */
    void reportDataOutFirstConn(DataOutFirstConnCallBackBean dataItemBean);
}

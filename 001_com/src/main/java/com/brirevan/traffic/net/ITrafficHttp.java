package com.brirevan.traffic.net;

import com.brirevan.i3launcher.Observable2;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataCloseCallbackBean;
import com.brirevan.traffic.net.bean.DataOpenCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;

/**
 * Calls that report traffic data, warnings and setting changes. Each returns the raw Observable2,
 * so the result type is not fixed by this interface.
 */
public interface ITrafficHttp {

    Observable2 pushTrafficData(TrafficDataBean trafficDataBean);

    Observable2 cycleDayCallback(CycleDayCallbackBean cycleDayCallbackBean);

    Observable2 thresholdCallback(ThresholdCallbackBean thresholdCallbackBean);

    Observable2 dataOutFirstConnCallback(DataOutFirstConnCallBackBean dataOutFirstConnCallBackBean);

    Observable2 dataSwitchOpenNewCallback(DataOpenCallbackBean dataOpenCallbackBean);

    Observable2 dataSwitchCallback(DataCloseCallbackBean dataSwitchCallbackBean);

    Observable2 pushTrafficWarn(TrafficWarnBean trafficWarnBean);
}

package com.brirevan.traffic.net;

import rx.Observable;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataCloseCallbackBean;
import com.brirevan.traffic.net.bean.DataOpenCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;

/**
 * Calls that report traffic data, warnings and setting changes. Each returns the raw Observable,
 * so the result type is not fixed by this interface.
 */
public interface ITrafficHttp {

    Observable pushTrafficData(TrafficDataBean trafficDataBean);

    Observable cycleDayCallback(CycleDayCallbackBean cycleDayCallbackBean);

    Observable thresholdCallback(ThresholdCallbackBean thresholdCallbackBean);

    Observable dataOutFirstConnCallback(DataOutFirstConnCallBackBean dataOutFirstConnCallBackBean);

    Observable dataSwitchOpenNewCallback(DataOpenCallbackBean dataOpenCallbackBean);

    Observable dataSwitchCallback(DataCloseCallbackBean dataSwitchCallbackBean);

    Observable pushTrafficWarn(TrafficWarnBean trafficWarnBean);
}

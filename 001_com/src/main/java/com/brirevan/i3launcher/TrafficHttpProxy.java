/*
 * Wraps each traffic report and request as an Observable that posts a bean to the traffic server
 * and maps the reply to a String through ResponseMapper. Each call creates the ITrafficHttp
 * service from the traffic base URL, using the httpClient and context inherited from
 * BaseHttpService. The warning and data switch reports choose a mode of 1 or 0 from
 * TrafficFeatureSwitch before sending. The open report converts the switch bean into the bean its
 * endpoint takes.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.net.ITrafficHttp;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataCloseCallbackBean;
import com.brirevan.traffic.net.bean.DataOpenCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.DataSwitchCallbackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;
import rx.Observable;

/**
 * Description : 提供流量相关网络请求服务类
 */
public class TrafficHttpProxy extends BaseHttpService {

    private static final String LOG_TAG = "TrafficHttpServiceProxy";

    public TrafficHttpProxy(Context context) {
        super(context);
    }

    /**
     * 上报流量数据
     */
    public Observable<String> pushTrafficData2(TrafficDataBean trafficData) {
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .pushTrafficData(trafficData)
                .map(new ResponseMapper<String>());
    }

    /**
     * 上报用户预警选项/低流量模式
     *
     * @param warnBean trafficWarnBean
     * @param mode     模式
     * @return http请求
     */
    public Observable<String> pushTrafficWarnWithMode(TrafficWarnBean warnBean, int mode) {
        // Writes the mode into the caller's bean before sending, so the bean keeps that mode
        // afterwards.
        warnBean.setIsLowDataModeVersion(mode);
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .pushTrafficWarn(warnBean)
                .map(new ResponseMapper<String>());
    }

    public Observable<String> pushTrafficWarn2(TrafficWarnBean warnBean) {
        // Mode is 1 when the traffic feature switch is on and 0 otherwise.
        if (TrafficFeatureSwitch.isTrafficSwitchOn(context)) {
            return pushTrafficWarnWithMode(warnBean, 1);
        } else {
            return pushTrafficWarnWithMode(warnBean, 0);
        }
    }

    /**
     * 上报用户保存的当月流量计划
     */
    public Observable<String> reportCycleDay(CycleDayCallbackBean callbackBean) {
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .cycleDayCallback(callbackBean)
                .map(new ResponseMapper<String>());
    }

    /**
     * 上报数据开关的状态
     */
    public Observable<String> reportDataSwitchWithMode(DataSwitchCallbackBean callbackBean, int mode) {
        // Only the watch id and switch state are copied, with the mode, into a
        // DataCloseCallbackBean, which is what the data switch endpoint receives.
        DataCloseCallbackBean dataCloseCallbackBean = new DataCloseCallbackBean(callbackBean.getWatchId(), callbackBean
                .getDataSwitch(), mode);
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .dataSwitchCallback(dataCloseCallbackBean)
                .map(new ResponseMapper<String>());
    }

    public Observable<String> reportDataSwitch(DataSwitchCallbackBean callbackBean) {
        // Same rule as pushTrafficWarn2: mode 1 when the feature switch is on, else 0.
        if (TrafficFeatureSwitch.isTrafficSwitchOn(context)) {
            return reportDataSwitchWithMode(callbackBean, 1);
        } else {
            return reportDataSwitchWithMode(callbackBean, 0);
        }
    }

    public Observable<String> reportDataSwitchOpenNew(DataSwitchCallbackBean callbackBean,
                                                       String openNewModeType) {
        // Builds a DataOpenCallbackBean from the watch id, the switch state and the open type; the
        // type may be null.
        DataOpenCallbackBean dataOpenCallbackBean = new DataOpenCallbackBean(callbackBean.getWatchId(), callbackBean
                .getDataSwitch(), openNewModeType);
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .dataSwitchOpenNewCallback(dataOpenCallbackBean)
                .map(new ResponseMapper<String>());
    }

    public Observable<String> reportDataSwitchOpenDefault(DataSwitchCallbackBean callbackBean) {
        // The default open report is the new open report sent with a null type.
        return reportDataSwitchOpenNew(callbackBean, null);
    }
    /**
     * 上报流量预警、以及流量报警通知开关信息
     */
    public Observable<String> reportThreshold(ThresholdCallbackBean thresholdCallbackBean) {
        // reportThreshold and reportDataOutFirstConn pass their bean to the service unchanged.
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .thresholdCallback(thresholdCallbackBean)
                .map(new ResponseMapper<String>());
    }

    public Observable<String> reportDataOutFirstConn(DataOutFirstConnCallBackBean dataItemBean) {
        return httpClient.createService(ServerUrls.getTrafficBaseUrl(context), ITrafficHttp.class)
                .dataOutFirstConnCallback(dataItemBean)
                .map(new ResponseMapper<String>());
    }
}

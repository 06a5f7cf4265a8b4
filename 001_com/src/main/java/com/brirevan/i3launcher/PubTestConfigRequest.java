/*
 * Requests the public-test diversion report config. It uses ServerUrls.getLanguageUrl as its base
 * address, the same base as SwitchLanguageRequest, and maps the response through ResponseMapper.
 * PubTestConfigSourceImpl wraps it, and BigDataDivertReportUtil subscribes to the result.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.i3launcher.other.bigdatareport.bean.PubTestConfigReqBean;
import com.brirevan.i3launcher.other.bigdatareport.http.IBigDataPubTestHttp;
import rx.Observable;

/**
 * 众测请求相关
 *
 */

public class PubTestConfigRequest extends BaseHttpService {

    public PubTestConfigRequest(Context context) {
        super(context);
    }

    /**
     * 获取大数据众测配置
     *
     * @param pubTestConfigReqBean 数据实体
     * @return diversionReportConfig
     */
    public Observable<DiversionReportConfig> getDiversionReportConfig(PubTestConfigReqBean pubTestConfigReqBean){
        // A fresh service on every call; errors from the stream reach the subscriber's error
        // handler in BigDataDivertReportUtil.
        IBigDataPubTestHttp bigDataPubTestHttp = httpClient.createService(ServerUrls.getLanguageUrl(context), IBigDataPubTestHttp.class);
        return bigDataPubTestHttp.getDiversionReportConfig(pubTestConfigReqBean)
                .map(new ResponseMapper<>());
    }
}

/*
 * Implements PubTestConfigSource by forwarding to one PubTestConfigRequest created in the
 * constructor and held for the instance's lifetime. BigDataDivertReportUtil builds a new instance
 * on each update, so no request object is shared between updates.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.i3launcher.other.bigdatareport.bean.PubTestConfigReqBean;
import rx.Observable;

/**
 * 实体repository
 *
 */

public class PubTestConfigSourceImpl implements PubTestConfigSource {

    private PubTestConfigRequest configRequest;

    public PubTestConfigSourceImpl(Context context) {
        configRequest = new PubTestConfigRequest(context);
    }


    /**
     * 获取大数据众测配置
     * @param pubTestConfigReqBean 数据实体
     * @return DiversionReportConfig
     */
    @Override
    public Observable<DiversionReportConfig> getDiversionReportConfig(PubTestConfigReqBean pubTestConfigReqBean) {
        // Pure delegation: the Observable is returned unchanged.
        return configRequest.getDiversionReportConfig(pubTestConfigReqBean);
    }
}

package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.i3launcher.other.bigdatareport.bean.PubTestConfigReqBean;
import rx.Observable;

/**
 * 服务相关
 *
 */

public interface PubTestConfigSource {
    /**
     * 获取大数据众测配置
     * @param pubTestConfigReqBean 数据实体
     * @return DiversionReportConfig
     */
    Observable<DiversionReportConfig> getDiversionReportConfig(PubTestConfigReqBean pubTestConfigReqBean);
}

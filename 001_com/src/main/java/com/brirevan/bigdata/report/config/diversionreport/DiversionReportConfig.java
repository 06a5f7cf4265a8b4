package com.brirevan.bigdata.report.config.diversionreport;

import java.util.List;

/**
 * 大数据分流（众测）上报配置
 */
public class DiversionReportConfig {

    /** 众测数据上报地址 */
    private String testUrl;
    /** 众测版本列表 */
    private List<VersionList> versionList;

    public String getTestUrl() {
        return testUrl;
    }

    public List<VersionList> getVersionList() {
        return versionList;
    }
}

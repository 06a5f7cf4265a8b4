package com.brirevan.bigdata.report.config.diversionreport;

import java.util.List;

/**
 * 众测配置的一项：应用包名、参与众测的版本、到期时间、要上报的功能名
 */
public class VersionList {

    /** 包名 */
    private String packageName;
    /** 参与众测的版本 */
    private List<String> version;
    /** 到期时间（毫秒） */
    private long overtime;
    /** 需要上报的功能名 */
    private List<String> functionNameList;

    public String getPackageName() {
        return packageName;
    }

    public List<String> getVersion() {
        return version;
    }

    public long getOvertime() {
        return overtime;
    }

    public List<String> getFunctionNameList() {
        return functionNameList;
    }
}

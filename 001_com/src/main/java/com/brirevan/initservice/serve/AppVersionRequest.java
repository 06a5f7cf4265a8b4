/*
 * Mutable holder for one app-version request: the report parameter, an init flag, a cover flag and
 * a request id. It has no logic, so the two flags start false and the parameter and id start null
 * until set, and setters replace values without checks.
 */
package com.brirevan.initservice.serve;

import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;

public class AppVersionRequest {
    private boolean isInit;
    private boolean needCover;
    private NetAppVersionReportParam param;
    private String reqId;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isNeedCover() {
        return needCover;
    }

    public void setNeedCover(boolean needCover) {
        this.needCover = needCover;
    }

    public NetAppVersionReportParam getParam() {
        return param;
    }

    public void setParam(NetAppVersionReportParam param) {
        this.param = param;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }
}

package com.brirevan.initservice.net.watch.bean;

/**
 * PUT /log/collect/add 的请求体：日志上传结果。
 */
public class UploadNotifyParam {

    private Long id;

    private String accountId;

    private String machineId;

    private String operatorId;

    private String appPackage;

    private String key;

    private Integer collectStatus;

    private String remark;

    private Integer strategyId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCollectStatus(Integer collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStrategyId(Integer strategyId) {
        this.strategyId = strategyId;
    }

    @Override
    public String toString() {
        return "UploadNotifyParam{"
                + "id=" + id
                + ", accountId=" + accountId
                + ", machineId=" + machineId
                + ", operatorId=" + operatorId
                + ", appPackage=" + appPackage
                + ", key=" + key
                + ", collectStatus=" + collectStatus
                + ", remark=" + remark
                + ", strategyId=" + strategyId
                + '}';
    }
}

package com.brirevan.i3launcher.other.bigdatareport.bean;

/**
 * 众测配置请求体
 */
public class PubTestConfigReqBean {
    private String bindNumber;
    private String model;

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "PubTestConfigReqBean{" + "bindNumber=" + bindNumber + ", " + "model=" + model + "}";
    }
}

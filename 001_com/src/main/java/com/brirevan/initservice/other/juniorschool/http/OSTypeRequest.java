/*
 * Request body for the system-mode lookup, carrying the watch id, the bound account number and the
 * device model.
 */
package com.brirevan.initservice.other.juniorschool.http;

/**
 * 功能描述：http server request
 */
public class OSTypeRequest {
    /**
     * 手表id
     */
    private String watchId;
    /**
     * 手表账号
     */
    private String bindNumber;
    /**
     * model
     */
    private String model;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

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
        return "OSTypeRequest{" +
                "watchId='" + watchId + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", model='" + model + '\'' +
                '}';
    }

    /**
     * The only constructor, taking the values in watchId, bindNumber, model order. OsTypeCheckImpl
     * fills it from WatchUtil, DeviceInfo5 and DeviceInfo6, and null values are stored as given.
     */
    public OSTypeRequest(String watchId, String bindNumber, String model) {
        this.watchId = watchId;
        this.bindNumber = bindNumber;
        this.model = model;
    }
}

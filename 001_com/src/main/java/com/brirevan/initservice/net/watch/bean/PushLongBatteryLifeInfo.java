package com.brirevan.initservice.net.watch.bean;

/**
 * 长续航模式变化推送给手机的内容。
 */
public class PushLongBatteryLifeInfo {

    private String watchId;

    private String mobileId;

    private String mobileName;

    private Integer enduranceType;

    private String model;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setEnduranceType(Integer enduranceType) {
        this.enduranceType = enduranceType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "PushLongBatteryLifeInfo{"
                + "watchId=" + watchId
                + ", mobileId=" + mobileId
                + ", mobileName=" + mobileName
                + ", enduranceType=" + enduranceType
                + ", model=" + model
                + '}';
    }
}

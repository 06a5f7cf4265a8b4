/*
 * Holds one app's function-switch state: the package and int switch value given to the
 * constructor, plus an optional system property and a boxed switch id, all settable afterwards.
 */
package com.brirevan.funmanager.serve.bean;

public class AppFunSwitch {

    private String systemProperty;

    private String appPackage;

    private int funSwitch;

    private Integer switchId;

    /**
     * systemProperty and switchId stay null until their setters are called.
     */
    public AppFunSwitch(String appPackage, int funSwitch) {
        this.appPackage = appPackage;
        this.funSwitch = funSwitch;
    }

    public String getSystemProperty() {
        return systemProperty;
    }

    public void setSystemProperty(String systemProperty) {
        this.systemProperty = systemProperty;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getFunSwitch() {
        return funSwitch;
    }

    public void setFunSwitch(int funSwitch) {
        this.funSwitch = funSwitch;
    }

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public Integer getSwitchId() {
        return switchId;
    }
}

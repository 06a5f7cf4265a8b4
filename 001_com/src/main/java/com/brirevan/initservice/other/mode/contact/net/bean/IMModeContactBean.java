/*
 * Read-only holder of six Integer flags, one pair per mode (class, sleep, endurance), with each
 * pair splitting a Weichat value from a Call value; it has no setters, so fields stay null unless
 * filled by reflection.
 */
package com.brirevan.initservice.other.mode.contact.net.bean;

public class IMModeContactBean {

    /**
     * Integer rather than int, so an absent value reads as null and must be checked before
     * unboxing.
     */
    private Integer classModeWeichat;
    private Integer classModeCall;
    private Integer sleepModeWeichat;
    private Integer sleepModeCall;
    private Integer enduranceWeichat;
    private Integer enduranceCall;

    public Integer getClassModeWeichat() {
        return classModeWeichat;
    }

    public Integer getClassModeCall() {
        return classModeCall;
    }

    public Integer getSleepModeWeichat() {
        return sleepModeWeichat;
    }

    public Integer getSleepModeCall() {
        return sleepModeCall;
    }

    public Integer getEnduranceWeichat() {
        return enduranceWeichat;
    }

    public Integer getEnduranceCall() {
        return enduranceCall;
    }
}

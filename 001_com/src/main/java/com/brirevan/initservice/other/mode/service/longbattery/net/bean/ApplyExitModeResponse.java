package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * 申请退出长续航模式的结果。
 */
public class ApplyExitModeResponse {

    @Override
    public String toString() {
        return "ApplyExitModeResponse{"
                + '}';
    }
}

/*
 * Declares the presenter contract for the official disable (classroom) mode. It covers applying a
 * guard setting fetched over the network, reacting to in-school or out-of-school changes,
 * scheduling the class-over check, exposing a whitelist, and starting or stopping with the
 * service. It also carries shared timing constants and a system property name.
 */
package com.brirevan.initservice.other.mode.service.official_disable;

import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisableGuardSetting;

/**
 * @desc: 官方禁用模式
 */
public interface IOfficialDisableModePresenter {

    enum FORBID_STATUS {
        OLD_OFFICIAL_DISABLE,//以前的课堂模式
        NEW_OFFICIAL_DISABLE,//新的课堂模式
        SCHOOL_MONITOR,//校园监护
    }


    /**
     * firstInit tells the presenter whether this is the first setting applied.
     */
    void refreshSetting(NetDisableGuardSetting setting, boolean firstInit);

    /**
     * 处理课堂时间变更
     *
     * @param schoolType
     */
    void dealSchoolLocation(int schoolType);

    void setNextCheckClassOverAlarm();


    /**
     * 是否支持白名单
     *
     * @return
     */
    boolean isWhiteAppOpened();

    String[] getWhiteAppList();

    void handleRun(boolean isRun);

    void setInSchool(boolean inSchool);

    /**
     * 上报间隔
     */
    int LAST_LOCATION_JUDGE_INTERVEL = 30 * 1000;
    //分割时间点(13点)
    long SPLIT_TIME = (13 * 60 * 60 * 1000);
    //一天
    long DAY = 24 * 60 * 60 * 1000;

    //这一次上课的过期时间
    int THIS_EXPIRATION_TIME = (5 * 60 * 1000);

    String PROP_SHUT_DOWN = "sys.official.disable.shutdown";

}

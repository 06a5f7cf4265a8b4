/*
 * Contract for deciding from an account's settings whether school WiFi collection runs now.
 */
package com.brirevan.initservice.other.wificollect;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 学校Wifi收集服务
 *
 */
public interface SchoolWiFiCollectService {

    void checkSchoolWifiCollect(DbWatchAccount account);

}

/*
 * Contract to check school WiFi collection for one watch account.
 */
package com.brirevan.initservice.serve;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

public interface SchoolWiFiCollectService {

    void checkSchoolWifiCollect(DbWatchAccount watchAccount);
}

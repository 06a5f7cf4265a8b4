/*
 * Declares the sync operations for class-time app disabling: times, guard settings, disabled-app
 * and whitelist lists, and in-school status.
 */
package com.brirevan.initservice.other.mode.service.official_disable.interfaces;

public interface IOfficialForbidHttpService {
    void syncOfficialDisabled(String watchId);

    void syncOfficialDisabledGuardSetting();

    void syncOfficialDisabledApps();

    void syncOfficialSecondDisabledApps();

    void getOfficialDisableWhiteList();

    void syncInSchoolStatus(int status);

    void getIsInSchool();
}

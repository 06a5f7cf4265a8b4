/*
 * Contract for the long-endurance presenter. The run switch is persisted under this boolean system
 * property, available time comes from a server with a local fallback, and state changes are
 * broadcast locally and reported to the server.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.service;

import com.brirevan.initservice.other.mode.service.base.IModeServicePresenter;

public interface IWatchLongEndurancePresenter extends IModeServicePresenter {
    String PROPERTY_WATCH_LONG_ENDURANCE = "persist.sys.wleswitch";

    void handleTopRun(boolean running);

    int getAvailableTime();

    void toggleFun(boolean value,IWatchLongEnduranceService.OnToggleFunCallBack onToggleFunCallBack);

    boolean getSwitchStatus();

    boolean isInLowPower();

    void getHttpAvailableTime();

    void handleServerStatus(boolean switchStatus);

    void sendRunningBroadcast(boolean running);

    void sendAvailableTimeChangedBroadcast();

    void uploadStatus(boolean switchStatus);

    interface OnToggleFunCallBack{
        void onToggleFinished();
    }
}

/*
 * Declares only the callback that signals a toggle has finished.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.service;

public interface IWatchLongEnduranceService {

    interface OnToggleFunCallBack{
        void onToggleFinished();
    }
}

/*
 * Callbacks the presenter uses to return the results of its available-time and status-report
 * requests, and to signal function-switch changes.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.service;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;

public interface WatchLongEnduranceModeView extends IModeServiceView {
    void getHttpAvailableTimeSuccess(int availableTime);
    void getHttpAvailableTimeError(Throwable throwable);
    void funDataChanged();
    void httpReportEnduranceSuccess();
    void httpReportEnduranceError(Throwable throwable);
}

/*
 * Contract for a holder of find-watch state: it accepts a status string and returns the current
 * find-watch info.
 */
package com.brirevan.i3launcher;

import com.brirevan.keyguard.findWatch.bean.ImFindWatchInfo;

public interface FindWatchLocationSource {

    void setFindWatchStatus(String status);

    ImFindWatchInfo getFindWatchInfo();


}

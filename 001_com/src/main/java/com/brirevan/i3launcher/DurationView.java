/*
 * Receives DurationPresenter's results: the loaded records, or an empty state after a failure.
 */
package com.brirevan.i3launcher;

import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.util.List;

public interface DurationView extends BaseView {
    void showEmpty();

    void showDurations(List<DbAppTime> dbAppTimes);
}

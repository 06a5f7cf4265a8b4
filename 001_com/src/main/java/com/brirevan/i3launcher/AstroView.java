/*
 * View contract that a presenter calls with a loaded fortune, or on failure.
 */
package com.brirevan.i3launcher;

import com.brirevan.clockwidget.data.TodayFortune;

public interface AstroView extends BaseView {

    void showTodayFortune(TodayFortune todayFortune);

    void showError();

}

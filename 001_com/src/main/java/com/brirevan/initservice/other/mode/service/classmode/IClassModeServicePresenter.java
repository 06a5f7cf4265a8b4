/*
 * Presenter contract for class mode; the constants NOTIFY_ID and userNumber are implicitly public
 * static final, so they are shared rather than held per instance.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;

import java.util.List;

public interface IClassModeServicePresenter {

    int NOTIFY_ID = 15342;

    int userNumber = 2;

    void checkClassNotify();

    void syncClassMode(String watchId);

    void updateClassMode(List<DbClassMode> dbClassModes);

    boolean getClassModeCallSwitch();

    void handleTopRun(boolean isStart);
}

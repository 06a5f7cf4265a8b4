package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbApp;

/**
 * 未读红点/未读数已写入数据库后，通知界面刷新该应用图标的事件
 */
public class UnReadNumberViewEvent {

    private final DbApp dbApp;
    private final boolean unreadPoint;
    private final int unreadNumber;
    private final boolean numberUpdate;

    private UnReadNumberViewEvent(DbApp dbApp, boolean unreadPoint, int unreadNumber, boolean numberUpdate) {
        this.dbApp = dbApp;
        this.unreadPoint = unreadPoint;
        this.unreadNumber = unreadNumber;
        this.numberUpdate = numberUpdate;
    }

    public static UnReadNumberViewEvent createPointUpdate(DbApp dbApp, boolean unreadPoint) {
        return new UnReadNumberViewEvent(dbApp, unreadPoint, 0, false);
    }

    public static UnReadNumberViewEvent createNumberUpdate(DbApp dbApp, int unreadNumber) {
        return new UnReadNumberViewEvent(dbApp, false, unreadNumber, true);
    }
}

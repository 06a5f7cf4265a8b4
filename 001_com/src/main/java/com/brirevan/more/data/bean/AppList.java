/*
 * Pairs a list of DbApp with an optional DbApp marked as changed. Both references are final, but
 * the constructor stores the given list itself, so later changes to that list show through here.
 */
package com.brirevan.more.data.bean;

import android.support.annotation.Nullable;

import com.brirevan.more.data.dao.DbApp;

import java.util.List;

/**
 * description：app列表集合对象<br/>
 */
public class AppList {

    public final List<DbApp> dbApps;

    @Nullable
    public final DbApp changedApp;

    public AppList(List<DbApp> dbApps, @Nullable DbApp changedApp) {
        this.dbApps = dbApps;
        this.changedApp = changedApp;
    }

    @Override
    public String toString() {
        return "AppList{" +
                "dbApps=" + dbApps +
                ", changedApp=" + changedApp +
                '}';
    }
}

package com.brirevan.i3launcher.status.battery.monitor.dao;

import android.content.Context;

import com.brirevan.i3launcher.DatabaseDao;

/**
 * 电量记录（DbBatteryInfo）表的读写
 */
public class DbBatteryInfoDAO extends DatabaseDao<DbBatteryInfo> {

    public DbBatteryInfoDAO(Context context, Class<DbBatteryInfo> entityClass, String dbName) {
        super(context, entityClass, dbName);
    }
}

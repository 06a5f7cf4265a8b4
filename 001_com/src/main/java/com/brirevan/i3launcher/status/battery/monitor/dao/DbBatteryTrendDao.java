package com.brirevan.i3launcher.status.battery.monitor.dao;

import android.content.Context;

import com.brirevan.i3launcher.DatabaseDao;

/**
 * 电量趋势（DbBatteryTrend）表的读写
 */
public class DbBatteryTrendDao extends DatabaseDao<DbBatteryTrend> {

    public DbBatteryTrendDao(Context context, Class<DbBatteryTrend> entityClass, String dbName) {
        super(context, entityClass, dbName);
    }
}

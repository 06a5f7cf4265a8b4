/*
 * Declares the storage and query calls for battery data: trend samples, per-app power info, app
 * usage durations and power-sipper rows. It also declares building paged ranking reports from the
 * sippers. Callers get the one implementation through BatteryDbServiceImpl.getInstance.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.status.battery.behavi.ReportRankingsBean;
import com.brirevan.i3launcher.status.battery.monitor.bean.UseTimeBean;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatterySipper;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryTrend;

import java.util.List;

public interface BatteryDbService {
    boolean saveBatteryTrend(Context context, DbBatteryTrend batteryTrend);

    boolean saveBatteryInfos(Context context, List<DbBatteryInfo> batteryInfos);

    /**
     * The implementation sums only the battery drops between consecutive trend samples of the last
     * 24 hours.
     */
    long getBatteryDrainTotal(Context context);

    List<DbBatteryInfo> queryTodayBatteryInfos();

    List<DbBatteryTrend> queryBatteryTrendsToday();

    UseTimeBean queryUseTimeInfo(Context context, long startTime, long endTime);

    List<UseTimeBean> queryTodayUseTimes(Context context);

    List<UseTimeBean> queryUseTimes(Context context, long startTime, long endTime);

    List<ReportRankingsBean> buildBatteryRankings(Context context);

    List<DbBatterySipper> queryAllBatterySippers();

    List<DbBatterySipper> queryBatterySippers(int uid, String drainType);

    boolean clearBatterySippers();

    boolean isBatterySippersEmpty();

    boolean saveBatterySippers(List<DbBatterySipper> sippers);
}

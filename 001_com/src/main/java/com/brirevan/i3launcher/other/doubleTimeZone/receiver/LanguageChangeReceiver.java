/*
 * Responds to a broadcast by rebuilding the sorted zone table on a background thread. It loads the
 * stored basic zones and fills each one's area-name map from its JSON column. It then passes the
 * list to TimeZoneUtil.getSortedTimeZones and saves the result through TimeZoneDbManager. The map
 * must be filled before sorting because it is not stored in the table.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TimeZoneDbManager;
import com.brirevan.i3launcher.TimeZoneUtil;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Description : 语言切换广播接收器
 */
public class LanguageChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "time_zone_LanguageChangeReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // onReceive runs on the main thread, so the database reads, JSON parsing and writes are
        // moved off it.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "语言切换了:" + DeviceInfo6.getLanguage()
                        + "-" + Locale.getDefault().getCountry());

                List<DbBasicTimeZone> dbBasicTimeZones = TimeZoneDbManager.getInstance(context).getBasicTimeZones();
                // With no stored basic zones nothing is rebuilt, and the saved sorted list is left
                // as it was.
                if (CollectionUtils3.isEmpty(dbBasicTimeZones)) {
                    return;
                }

                for (DbBasicTimeZone tz : dbBasicTimeZones) {
                    tz.setAreaNameMap((HashMap) JSONUtil.toCollection(tz.getAreaNameJson(), HashMap.class,
                            String.class, String.class));
                }

                List<DbSortTimeZone> dbSortTimeZones = TimeZoneUtil.getSortedTimeZones(context, dbBasicTimeZones);
                TimeZoneDbManager.getInstance(context).saveSortTimeZones(dbSortTimeZones);
            }
        });
    }
}

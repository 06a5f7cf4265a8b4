/*
 * Stores DbPowerRankAppDuration rows in i3launcher.db, buffering new rows in memory and writing
 * them in batches. addDuration appends to a pending list and triggers a batch insert once 20 rows
 * are waiting. flushPending(true) writes whatever is pending, and the registered receiver requests
 * that on shutdown or screen-off. A single shared instance is handed out by getInstance. The other
 * methods pass straight through to the underlying DAO for queries, batch updates and deletes.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.api.antiaddiction.bean.DbPowerRankAppDuration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用后台存活时长数据相关仓库
 *
 */
public class PowerRankAppDurationRepository {
    public static final String LOG_TAG = "[ANTI_ADD]DaoDbPowerRankAppDuration";
    private static final AtomicReference<PowerRankAppDurationRepository> INSTANCE = new AtomicReference<>();
    private final DatabaseDao<DbPowerRankAppDuration> durationDao;
    /**
     * 满 20 条存库
     */
    private static final int MAX_PENDING_COUNT = 20;
    private final List<DbPowerRankAppDuration> pendingDurations = new ArrayList<>();
    /**
     * Counts rows added since the last flush. It is reset together with clearing the list, so it
     * tracks the list's size.
     */
    private int pendingCount = 0;

    private final BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Logger.info(LOG_TAG, "onReceive " + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_SHUTDOWN:
                case Intent.ACTION_SCREEN_OFF:
                    // An empty buffer skips scheduling. Otherwise the flush is passed to
                    // RxUtils.runOnMain rather than run directly inside onReceive.
                    if (pendingDurations.isEmpty()) {
                        return;
                    }
                    RxUtils.runOnMain(this::flushPendingDurations);
                    break;
                default:
                    break;
            }
        }

        private void flushPendingDurations() {
            flushPending(true);
        }
    };


    private PowerRankAppDurationRepository(Context context) {
        durationDao = new DatabaseDao<>(context, DbPowerRankAppDuration.class, "i3launcher.db");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(shutdownReceiver, filter);
    }

    public static PowerRankAppDurationRepository getInstance(Context context) {
        // Lock-free lazy singleton. If another thread sets the reference first, compareAndSet
        // fails, this call's instance is dropped and the loop returns the winner. The constructor,
        // including receiver registration, runs before the race is decided.
        for (;;) {
            PowerRankAppDurationRepository existing = INSTANCE.get();
            if (existing != null) {
                return existing;
            }
            PowerRankAppDurationRepository created = new PowerRankAppDurationRepository(context);
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    public DbPowerRankAppDuration queryFirstDuration(HashMap<String, Object> keyMap) {
        return durationDao.queryForFirst(keyMap);
    }

    public void addDuration(DbPowerRankAppDuration duration) {
        pendingDurations.add(duration);
        pendingCount++;
        // With MAX_PENDING_COUNT at 20, the first 19 calls only buffer. The 20th call inserts all
        // 20 rows in one batch and empties the buffer.
        flushPending(false);
    }

    public void flushPending(boolean force) {
        if (!force && pendingCount < MAX_PENDING_COUNT) {
            return;
        }
        if (pendingDurations.isEmpty()) {
            return;
        }
        Logger.info(LOG_TAG, "insert app " + pendingDurations.size());
        // The batch insert result is not checked, and the buffer is cleared either way.
        durationDao.insertForBatch(pendingDurations);
        pendingCount = 0;
        pendingDurations.clear();
    }

    public void updateDuration(DbPowerRankAppDuration duration) {
        durationDao.update(duration);
    }

    public boolean updateDurations(List<DbPowerRankAppDuration> durations) {
        return durationDao.updateForBatch(durations);
    }

    public List<DbPowerRankAppDuration> getAllDurations() {
        return durationDao.queryForAll();
    }

    public boolean insertDurations(List<DbPowerRankAppDuration> list) {
        return durationDao.insertForBatch(list);
    }

    public boolean deleteDurations(List<DbPowerRankAppDuration> durations) {
        return durationDao.deleteForBatch(durations);
    }

    public void deleteDurationsBefore(long startTime) {
        DeleteBuilder<DbPowerRankAppDuration, Integer> deleteBuilder = durationDao.getDao().deleteBuilder();
        try {
            // le makes the bound inclusive, so rows whose startTime equals the argument are
            // deleted too. SQL errors are printed and not rethrown.
            deleteBuilder.where().le("startTime", startTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<DbPowerRankAppDuration, Integer> getDao() {
        return durationDao.getDao();
    }

    public List<DbPowerRankAppDuration> getDurationsByDate(String date) {
        return durationDao.queryByColumnName("date", date);
    }
}

/*
 * Reads and writes the local tables behind the official disable mode: one record of disabled time
 * periods and app lists, a table of abnormal apps, and an app whitelist. A single shared instance
 * holds one DAO per table, all on the same database file. Writing the disabled record runs on an
 * IO thread, replaces the table contents and then asks the mode manager to check the official
 * disable mode again. The query methods run on the caller's thread and are synchronized against
 * each other.
 */
package com.brirevan.initservice.other.mode.service.official_disable.service;

import android.content.Context;

import com.brirevan.i3launcher.ContextHolder;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialWhiteApp;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class OfficialForbidDbServeImpl extends ContextHolder {

    private static final String TAG = "OfficialForbidDbServeImpl";
    /**
     * Holds the one shared instance; it is set at most once, through compareAndSet.
     */
    private static final AtomicReference<OfficialForbidDbServeImpl> INSTANCE = new AtomicReference<>();
    private DatabaseDao<DbOfficialDisabled> dbOfficialDisabledRxDao;
    private DatabaseDao<DbAbnormalDisabled> dbAbnormalDisabledRxDao;
    private DatabaseDao<DbOfficialWhiteApp> dbOfficialWhiteAppRxDao;

    public static OfficialForbidDbServeImpl getInstance(Context context) {
        // Lock-free lazy creation: if two threads race, both may build an instance, but only the
        // one whose compareAndSet succeeds is kept. The loser's object is dropped and the loop
        // reads the winner on its next pass, so the context of the first successful caller is the
        // one kept.
        for (OfficialForbidDbServeImpl i3ModesManager; ; ) {
            i3ModesManager = INSTANCE.get();
            if (i3ModesManager != null) {
                return i3ModesManager;
            }
            i3ModesManager = new OfficialForbidDbServeImpl(context);
            if (INSTANCE.compareAndSet(null, i3ModesManager)) {
                return i3ModesManager;
            }
        }
    }
    private OfficialForbidDbServeImpl(
            Context context) {
        super(context);
        dbOfficialDisabledRxDao = new DatabaseDao<>(context, DbOfficialDisabled.class, "i3launcher.db");
        dbAbnormalDisabledRxDao = new DatabaseDao<>(context, DbAbnormalDisabled.class, "i3launcher.db");
        dbOfficialWhiteAppRxDao = new DatabaseDao<>(context, DbOfficialWhiteApp.class, "i3launcher.db");
    }

    /**
     * 更新官方禁用数据库时间段和app列表后,通知官方禁用模式重新设置提醒
     *
     * @param dbOfficialDisabled 官方禁用数据库model
     */
    public void updateOfficialDisabled(final DbOfficialDisabled dbOfficialDisabled) {
        Logger.debug(TAG, "更新官方禁用本地数据 :" + dbOfficialDisabled);
        if (dbOfficialDisabled != null) {
            // The table is cleared before the insert, so right after this write it holds just this
            // record, which queryOfficialDisabled reads as its first row.
            Observable.just(0).doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer i) {
                    dbOfficialDisabledRxDao.clearTableData();
                    Logger.debug(TAG, "officialDisabled insert  " + dbOfficialDisabledRxDao.insert(dbOfficialDisabled));
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                }

                // If the clear or insert throws, the error lands here and is dropped, and onNext,
                // and with it the mode check, does not run.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Integer i) {
                    ModeManager.getInstance().checkMode(36, Mode.OFFICIAL_DISABLE_MODE);
                }
            });
        }
    }

    /**
     * 查询官方禁用数据表中的所有信息
     *
     * @return 官方禁用数据库model
     */
    public synchronized DbOfficialDisabled queryOfficialDisabled() {
        // Returns null when the DAO gives null or an empty list; otherwise only the first row is
        // used and any further rows are ignored.
        List<DbOfficialDisabled> list = dbOfficialDisabledRxDao.queryForAll();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 查询异常使用禁用数据表中的app列表
     *
     * @return 返回异常应用
     */
    public synchronized List<DbAbnormalDisabled> queryAbnormalDisabledApps() {
        return dbAbnormalDisabledRxDao.queryForAll();
    }

    /**
     * 查询官方禁用应用白名单数据
     *
     * @return 返回官方禁用应用白名单数据
     */
    public synchronized List<DbOfficialWhiteApp> queryOfficialWhiteApp() {
        return dbOfficialWhiteAppRxDao.queryForAll();
    }


}

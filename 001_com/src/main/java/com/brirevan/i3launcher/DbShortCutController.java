/*
 * Stores and reads shortcut rows through a DatabaseDao, matching rows by uniqueId and ordering
 * them by the order column. Loading returns the stored rows once the custom flag is set, and
 * otherwise the default rows built by WidgetShortCutBuilder. Saving, deleting and inserting set
 * that flag, and so does updating a non-null entity, so after the first write later loads come
 * from the table. Reads and writes are wrapped in RxJava observables, most of them subscribed on
 * the IO scheduler.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;

public class DbShortCutController {

    private final String TAG = "DbController";
    private final DatabaseDao<DbShortCutV2> dbDao;
    private final WidgetShortCutBuilder widgetShortCutBuilder;
    private final Context appContext;

    public DbShortCutController(Context context,
                                DatabaseDao<DbShortCutV2> dao,
                                WidgetShortCutBuilder builder) {
        this.appContext = context.getApplicationContext();
        this.dbDao = dao;
        this.widgetShortCutBuilder = builder;
    }

    public DatabaseDao<DbShortCutV2> getDao() {
        return dbDao;
    }

    public boolean clearAll(){
        return dbDao.clearTableData();
    }

    public Observable<List<DbShortCutV2>> loadAllShortCuts() {
        // The flag picks the source: before any write the table may hold nothing, so default rows
        // are built instead of queried.
        boolean isHadCustom = CustomShortCutFlags.isHadCustomShortCuts(appContext);
        Logger.debug(TAG, "queryDbFastCard isHadCustom = " + isHadCustom);
        if (isHadCustom) {
            return Observable.fromCallable((Callable<List<DbShortCutV2>>) this::queryAll)
                    .subscribeOn(RxSchedulers.io());
        }

        return widgetShortCutBuilder.loadShortCuts()
                .subscribeOn(RxSchedulers.io());
    }

    private List<DbShortCutV2> queryAll() throws Exception {
        return dbDao.queryAllByOrder("order", true);
    }

    private List<DbShortCutV2> queryByType(int type) throws Exception {
        return dbDao.queryByOrder(
                "order",
                "shortCutType",
                type, true);
    }

    public Observable<List<DbShortCutV2>> loadShortCutsByType(int type) {
        return Observable.fromCallable((Callable<List<DbShortCutV2>>) () -> queryByType(type))
                .subscribeOn(RxSchedulers.io());
    }

    public Observable<Boolean> saveShortCut(DbShortCutV2 entity) {
        // The flag is set when this method is called, before subscription, so it stays set even if
        // the save later fails or is never subscribed.
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        // No subscribeOn is applied here, so the uniqueId lookup runs on the subscribing thread,
        // while the insert or update it leads to runs on IO.
        return Observable.fromCallable(() -> queryByUniqueId(entity))
                .flatMap(oldItem -> insertOrUpdate(entity, oldItem));
    }

    private DbShortCutV2 queryByUniqueId(DbShortCutV2 entity) throws Exception {
        return dbDao.queryForFirst("uniqueId", entity.getUniqueId());
    }

    private Observable insertOrUpdate(DbShortCutV2 entity, DbShortCutV2 oldItem) {
        if (oldItem == null) {
            return insertShortCut(entity);
        }
        // Copying the stored id makes the update hit the existing row. For example, a stored row
        // with id 5 and uniqueId u, saved again as a new entity with uniqueId u, is updated as id
        // 5 instead of inserted a second time.
        entity.setId(oldItem.getId());
        return updateShortCut(entity);
    }

    public Observable<Boolean> deleteShortCut(DbShortCutV2 entity) {
        // Deleting also sets the flag, so a table emptied by deletes still counts as customized
        // and the defaults are not rebuilt.
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        return Observable.fromCallable(() -> deleteByUniqueId(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean deleteByUniqueId(DbShortCutV2 entity) throws Exception {
        return dbDao.deleteByColumnName("uniqueId", entity.getUniqueId());
    }

    private Observable<Boolean> insertShortCut(DbShortCutV2 entity) {
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        // A null entity gives false without touching the database, but the flag above has already
        // been set.
        if (entity == null) {
            return Observable.just(false);
        }

        return Observable.fromCallable(() -> insertRow(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean insertRow(DbShortCutV2 entity) throws Exception {
        return dbDao.insert(entity);
    }

    private Observable<Boolean> updateShortCut(DbShortCutV2 entity) {
        if (entity == null) {
            return Observable.just(false);
        }

        // Unlike insertShortCut, the flag is set here only after the null check passes.
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        return Observable.fromCallable(() -> updateRow(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean updateRow(DbShortCutV2 entity) throws Exception {
        return dbDao.update(entity);
    }

}

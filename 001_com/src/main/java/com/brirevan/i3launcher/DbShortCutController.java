package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.List;
import java.util.concurrent.Callable;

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

    /**
     * Until the custom flag is set by a save or delete, the table is not read and a default list
     * is built from the widgets instead.
     */
    public Observable2<List<DbShortCutV2>> loadAllShortCuts() {
        boolean isHadCustom = CustomShortCutFlags.isHadCustomShortCuts(appContext);
        Log2.debug(TAG, "queryDbFastCard isHadCustom = " + isHadCustom);
        if (isHadCustom) {
            return Observable2.fromCallable((Callable<List<DbShortCutV2>>) this::queryAll)
                    .subscribeOn(RxSchedulers.io());
        }

        return widgetShortCutBuilder.loadShortCuts()
                .subscribeOn(RxSchedulers.io());
    }

    private List<DbShortCutV2> queryAll() throws Exception {
        // Rows are sorted by the "order" column.
        return dbDao.queryAllByOrder("order", true);
    }

    private List<DbShortCutV2> queryByType(int type) throws Exception {
        return dbDao.queryByOrder(
                "order",
                "shortCutType",
                type, true);
    }

    public Observable2<List<DbShortCutV2>> loadShortCutsByType(int type) {
        return Observable2.fromCallable((Callable<List<DbShortCutV2>>) () -> queryByType(type))
                .subscribeOn(RxSchedulers.io());
    }

    public Observable2<Boolean> saveShortCut(DbShortCutV2 entity) {
        // The flag is set on the call itself, before subscription. Later loads then read the table
        // even if this save never runs.
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        // Upserts by uniqueId. The lookup has no subscribeOn, so it runs on the subscribing
        // thread.
        return Observable2.fromCallable(() -> queryByUniqueId(entity))
                .flatMap(oldItem -> insertOrUpdate(entity, oldItem));
    }

    private DbShortCutV2 queryByUniqueId(DbShortCutV2 entity) throws Exception {
        return dbDao.queryForFirst("uniqueId", entity.getUniqueId());
    }

    private Observable2 insertOrUpdate(DbShortCutV2 entity, DbShortCutV2 oldItem) {
        if (oldItem == null) {
            return insertShortCut(entity);
        }
        // Copying the existing id makes the update target that row.
        entity.setId(oldItem.getId());
        return updateShortCut(entity);
    }

    public Observable2<Boolean> deleteShortCut(DbShortCutV2 entity) {
        // Also sets the flag, so after deleting everything the empty table stays the source and
        // the defaults are not rebuilt.
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        return Observable2.fromCallable(() -> deleteByUniqueId(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean deleteByUniqueId(DbShortCutV2 entity) throws Exception {
        return dbDao.deleteByColumnName("uniqueId", entity.getUniqueId());
    }

    private Observable2<Boolean> insertShortCut(DbShortCutV2 entity) {
        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        if (entity == null) {
            return Observable2.just(false);
        }

        return Observable2.fromCallable(() -> insertRow(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean insertRow(DbShortCutV2 entity) throws Exception {
        return dbDao.insert(entity);
    }

    private Observable2<Boolean> updateShortCut(DbShortCutV2 entity) {
        if (entity == null) {
            return Observable2.just(false);
        }

        CustomShortCutFlags.markCustomShortCutsAdded(appContext);
        return Observable2.fromCallable(() -> updateRow(entity))
                .subscribeOn(RxSchedulers.io());
    }

    private Boolean updateRow(DbShortCutV2 entity) throws Exception {
        return dbDao.update(entity);
    }

}

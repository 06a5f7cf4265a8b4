/*
 * Reads and writes page state rows through a DatabaseDao, running every public database call on
 * the RxJava io scheduler. Loading keeps only rows for the current OS type. When none match, it
 * runs a one-off migration of rows stored with no OS type. Saving comes in two forms: savePages
 * hands the whole list to the DAO's batch update. updatePages drops nulls and upserts each page by
 * page type inside one SQLite transaction on the launcher database.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.initservice.OsTypeController;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DbPageStateDataSource implements PageStateSource {
    private final String tag = "DbController";
    private final DatabaseDao<DbPageState> dao;
    private final Context context;

    public DbPageStateDataSource(DatabaseDao<DbPageState> dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    /**
     * A null page returns false instead of reaching the DAO.
     */
    private Boolean insertPage(DbPageState dbPageState) {
        if (dbPageState == null) {
            return false;
        }
        return dao.insert(dbPageState);
    }

    private Integer deleteAllPages() {
        return dao.deleteAll();
    }

    private Boolean updatePage(DbPageState dbPageState) {
        if (dbPageState == null) return false;
        return dao.update(dbPageState);
    }

    @Override
    public Observable<Boolean> savePages(List<DbPageState> pages) {
        // A null or empty list yields false at once without touching the database.
        if (CollectionUtils2.isEmpty(pages)) return Observable.just(false);
        // fromCallable defers the batch update until subscription, and subscribeOn moves it off
        // the caller's thread.
        return Observable.fromCallable(() -> updatePagesForBatch(pages)).subscribeOn(Schedulers.io());
    }

    private Boolean updatePagesForBatch(List pages) throws Exception {
        return dao.updateForBatch(pages);
    }

    @Override
    public Observable<List<DbPageState>> loadPages() {
        return Observable.fromCallable(() -> queryPages()).subscribeOn(Schedulers.io());
    }

    private List<DbPageState> queryPages() throws Exception {
        String osType = OsTypeController.getOsType();
        // Rows whose osType equals the current OS type, sorted ascending by the order column.
        List<com.brirevan.i3launcher.module.home.page.data.local.DbPageState> pageStates = dao.queryByOrder("order", "osType", osType, true);
        if (CollectionUtils2.isEmpty(pageStates)) {
            // No rows for this OS type, so fall back to migrating rows that carry none; the result
            // may still be empty.
            pageStates = seedDefaultPages(osType);
        }
        return pageStates;
    }

    public Observable<Boolean> updatePages(List<DbPageState> pages) {
        // Null entries are removed here, so saveInTransaction never sees them.
        return Observable.from(pages)
                .filter(page -> page != null)
                .toList()
                .map(pagesNonNull -> saveInTransaction(pagesNonNull))
                .subscribeOn(Schedulers.io());
    }

    private Boolean saveInTransaction(List pages) {
        SQLiteDatabase db = LauncherDatabase.getInstance(context.getApplicationContext()).getDatabase().getWritableDatabase();
        // All upserts run inside one transaction. If one throws, setTransactionSuccessful is
        // skipped and endTransaction closes the transaction without marking it successful.
        db.beginTransaction();
        try {
            for (int i = 0; i < pages.size(); i++) {
                upsertPage((DbPageState) pages.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Returns true once the loop finishes; the Boolean results of the individual upserts are
        // not combined into it.
        return true;
    }

    private Boolean upsertPage(DbPageState page) {
        // Matches on pageType alone. An existing row with the same page type takes the new values,
        // and its id is copied so update targets that row.
        DbPageState old = dao.queryForFirst("pageType", page.getPageType());
        if (old == null) {
            return insertPage(page);
        } else {
            page.setId(old.getId());
            return updatePage(page);
        }
    }

    private List<DbPageState> seedDefaultPages(String osType) {
        // Every row regardless of OS type, in ascending order.
        List<DbPageState> oldPages = dao.queryAllByOrder("order", true);
        List<DbPageState> defaultPages = new ArrayList<>(0);
        if (CollectionUtils2.isEmpty(oldPages)) {
            return defaultPages;
        }

        // Only the first row is checked: a null osType there is taken to mean the table holds rows
        // without OS types.
        if (oldPages.get(0).getOsType() == null) {
            for (DbPageState state : oldPages) {
                String oldPageType = state.getPageType();
                // Example: pageType CLOCK with current osType std becomes pageType CLOCK-std, name
                // CLOCK, osType std.
                state.setPageType(oldPageType + "-" + osType);
                state.setName(oldPageType);
                state.setOsType(osType);
            }
            // The stored rows are deleted and the renamed in-memory objects returned; this method
            // does not write them back.
            deleteAllPages();
            return oldPages;
        }

        // Rows already carry some OS type but none matched the current one, so an empty list is
        // returned.
        return defaultPages;
    }
}

/*
 * Implements the repository as a process-wide singleton that pairs a DbShortCutController over
 * i3launcher.db with a ShortCutTypeRouter. Stored rows are turned into views by the router, and
 * views are turned back into rows before saving. A removal first lets each view's handler clean
 * up, then deletes the matching rows. Saves and deletes emit one Boolean per row rather than a
 * single overall result.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;

public class ShortCutRepositoryImpl implements ShortCutRepository {

    private final String TAG = "ShortCutRepositoryV2";
    private static volatile ShortCutRepositoryImpl instance;

    private final DbShortCutController dbController;
    private final ShortCutTypeRouter typeRouter;

    public static ShortCutRepositoryImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ShortCutRepositoryImpl.class) {
                if (instance == null) {
                    // Only the Context passed on the first call builds the singleton; contexts
                    // passed on later calls are ignored.
                    DbShortCutController dbController = new DbShortCutController(context,
                            new DatabaseDao<>(context.getApplicationContext(),
                                    DbShortCutV2.class, "i3launcher.db"),
                            new WidgetShortCutBuilder());
                    ShortCutTypeRouter cardTypeMapper = new ShortCutTypeRouter(context);
                    instance = new ShortCutRepositoryImpl(dbController, cardTypeMapper);
                }
            }
        }
        return instance;
    }

    private ShortCutRepositoryImpl(DbShortCutController dbController,
                                   ShortCutTypeRouter typeRouter) {
        this.dbController = dbController;
        this.typeRouter = typeRouter;
    }

    @Override
    public Observable<List<BaseShortCutViewV2>> loadAllShortCuts() {
        // concatMap converts each emitted row list in order, and the conversion runs on the thread
        // that emits the rows.
        return loadDbShortCuts()
                .concatMap(this::convertToShortCuts);
    }

    @Override
    public Observable<List<DbShortCutV2>> loadDbShortCuts() {
        return dbController.loadAllShortCuts();
    }

    @Override
    public Observable<List<DbShortCutV2>> loadDbShortCutsByType(int type) {
        return dbController.loadShortCutsByType(type);
    }

    @Override
    public Observable<List<BaseShortCutViewV2>> loadShortCuts() {
        return typeRouter.loadAllShortCuts();
    }

    private Observable convertToShortCuts(List<DbShortCutV2> list) {
        // The conversion runs when concatMap calls this method, so an exception from a handler
        // surfaces as an error of the stream.
        return Observable.just(typeRouter.toShortCuts(list));
    }

    @Override
    public BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 view) {
        return typeRouter.refreshShortCut(view);
    }

    @Override
    public Observable<Boolean> saveShortCuts(List<BaseShortCutViewV2> views) {
        return saveDbShortCuts(typeRouter.toDbShortCuts(views));
    }

    @Override
    public Observable<Boolean> saveDbShortCuts(List<DbShortCutV2> list) {
        // flatMap can run the saves concurrently, so the Boolean results may arrive in any order,
        // and an empty list completes without emitting anything.
        return Observable.from(list)
                .flatMap(dbController::saveShortCut);
    }

    @Override
    public Observable<Boolean> removeShortCuts(List<BaseShortCutViewV2> views) {
        // A null or empty list reports success at once.
        if (CollectionUtils2.isEmpty(views)) {
            return Observable.just(true);
        }
        // Cleanup and conversion run inside fromCallable, so they happen on subscription and any
        // exception becomes an error of the stream.
        return Observable.fromCallable((Callable<List<DbShortCutV2>>) () -> deleteAndConvert(views))
                .flatMap(entities -> Observable.from(entities))
                .flatMap(this::deleteDbShortCut);
    }

    private List<DbShortCutV2> deleteAndConvert(List<BaseShortCutViewV2> views) throws Exception {
        // Null views are skipped during handler cleanup, but the conversion below receives the
        // full list.
        CollectionUtils2.forEachNonNull(views, typeRouter::removeShortCut);
        return typeRouter.toDbShortCuts(views);
    }

    private Observable deleteDbShortCut(DbShortCutV2 dbShortCutV2) {
        return dbController.deleteShortCut(dbShortCutV2);
    }

    @Override
    public Observable<Boolean> replaceDbShortCuts(List<DbShortCutV2> list) {
        // clearAll runs synchronously when this method is called, before any subscription; if it
        // fails, nothing is saved and false is emitted.
        if (!dbController.clearAll()) {
            return Observable.just(false);
        }
        return saveDbShortCuts(list);
    }

}

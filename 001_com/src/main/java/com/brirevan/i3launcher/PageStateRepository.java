/*
 * Combines the database source, the default page lists and the extra-data binder. loadPages2,
 * which feeds the pager, reads defaults or the database depending on useDefaults. It falls back to
 * defaults when the result is empty, then binds extra data. loadPages reads the database only,
 * with no fallback, and writes go to the database source.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;
import rx.Observable;

public class PageStateRepository implements PageStateSource {
    private final DbPageStateDataSource dbSource;
    private final DefaultPageStateProvider defaultProvider;
    private final PageStateExtraDataProvider extraDataProvider;
    private final boolean useDefaults;

    public PageStateRepository(DbPageStateDataSource dbSource, DefaultPageStateProvider defaultProvider,
                               PageStateExtraDataProvider extraDataProvider, boolean useDefaults) {
        this.dbSource = dbSource;
        this.defaultProvider = defaultProvider;
        this.extraDataProvider = extraDataProvider;
        this.useDefaults = useDefaults;
    }

    /**
     * Description:获取页面状态，为空时使用默认的页面状态
     */
    public Observable<List<DbPageState>> loadPages2() {
        // The emitted TRUE is ignored; it only defers the source choice until subscription.
        return Observable.just(Boolean.TRUE)
                .flatMap(this::chooseSource)
                .flatMap(this::fallbackToDefaults)
                .map(extraDataProvider::bindExtraData);
    }

    private Observable<List<DbPageState>> chooseSource(Boolean aBoolean) {
        return useDefaults
                ? defaultProvider.getPages()
                : dbSource.loadPages();
    }

    private Observable<List<DbPageState>> fallbackToDefaults(List<DbPageState> pageStates) {
        // An empty result, such as no rows for the current OS type and nothing to migrate,
        // switches to the default pages.
        return CollectionUtils2.isEmpty(pageStates)
                ? defaultProvider.getPages()
                : Observable.just(pageStates);
    }

    @Override
    public Observable<Boolean> savePages(List<DbPageState> pages) {
        return dbSource.savePages(pages);
    }

    @Override
    public Observable<List<DbPageState>> loadPages() {
        return dbSource.loadPages().map(this::bindExtraData);
    }

    private List<DbPageState> bindExtraData(List<DbPageState> pageStates) {
        return extraDataProvider.bindExtraData(pageStates);
    }

    public Observable<Boolean> updatePages(List<DbPageState> pages) {
        // Page data is reported before the database update is requested.
        PageBigDataUtil.reportPageMsg(pages);
        return dbSource.updatePages(pages);
    }
}

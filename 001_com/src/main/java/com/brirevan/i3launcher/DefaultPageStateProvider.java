/*
 * Supplies built-in page lists for when stored pages are missing. getPages picks one of three
 * lists. It returns a five-page list without CUSTOM_EDIT when useCachedPages is set, a junior list
 * when the current OS type is junior, and a six-page standard list otherwise. Each list is built
 * on the io scheduler the first time it is needed and kept in a field, so later calls re-emit the
 * same list and the same DbPageState objects. Entries pair a page name with the OS type read at
 * build time and a position number from 1 upward.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.initservice.OsTypeController;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DefaultPageStateProvider {
    /**
     * When true, getPages serves the list without CUSTOM_EDIT whatever the OS type is.
     */
    private final boolean useCachedPages;
    private final Context context;

    /**
     * These three caches start null and are filled by the matching set methods after the first
     * build.
     */
    private List<DbPageState> defaultPages;
    private List<DbPageState> standardPages;
    private List<DbPageState> juniorPages;


    public DefaultPageStateProvider(Context context, boolean useCachedPages) {
        this.useCachedPages = useCachedPages;
        this.context = context;
    }

    public Observable<List<DbPageState>> getPages() {
        if (useCachedPages) {
            return getCachedPages();
        }

        // The OS type is checked on each call, and each list has its own cache, so switching OS
        // type switches lists.
        return OsTypeController.isCurrentJuniorOsType()
                ? getJuniorPages()
                : getStandardPages();
    }

    private Observable<List<DbPageState>> getStandardPages() {
        // just(standardPages) captures the field at call time; flatMap builds a fresh list only if
        // that value was null or empty.
        return Observable.just(standardPages)
                .flatMap(this::fillStandardPages)
                .subscribeOn(Schedulers.io());
    }

    private Observable fillStandardPages(List list) {
        return CollectionUtils2.isEmpty(list)
                ? buildContactPages().map(this::setStandardPages)
                : Observable.just(list);
    }

    /**
     * Stores the built list and passes it through, so the cache fills as a side effect of the map
     * step.
     */
    private List setStandardPages(List pageStates) {
        standardPages = pageStates;
        return pageStates;
    }

    private Observable<List<DbPageState>> getJuniorPages() {
        return Observable.just(juniorPages)
                .flatMap(this::fillJuniorPages)
                .subscribeOn(Schedulers.io());
    }

    private Observable fillJuniorPages(List list) {
        return CollectionUtils2.isEmpty(list)
                ? buildPagesForNd03().map(this::setJuniorPages)
                : Observable.just(list);
    }

    private List setJuniorPages(List pageStates) {
        juniorPages = pageStates;
        return pageStates;
    }

    private Observable<List<DbPageState>> getCachedPages() {
        return Observable.just(defaultPages)
                .flatMap(this::fillDefaultPages)
                .subscribeOn(Schedulers.io());
    }

    private Observable fillDefaultPages(List list) {
        return CollectionUtils2.isEmpty(list)
                ? buildPagesWithoutCustom().map(this::setDefaultPages)
                : Observable.just(list);
    }

    private List setDefaultPages(List pageStates) {
        defaultPages = pageStates;
        return pageStates;
    }

    /**
     * Six pages in display order. The OS type is read when the callable runs, not when the
     * Observable is created.
     */
    private Observable<List<DbPageState>> buildContactPages() {
        return Observable.fromCallable(() -> {
            String osType = OsTypeController.getOsType();
            List<DbPageState> pages = new ArrayList<>();
            pages.add(new DbPageState("CONTACT", osType, 1, 3));
            pages.add(new DbPageState("CLOCK", osType, 2, 1));
            pages.add(new DbPageState("WEICHAT", osType, 3, 3));
            pages.add(new DbPageState("PERSONAL_CENTER", osType, 4, 3));
            pages.add(new DbPageState("APP", osType, 5, 1));
            pages.add(new DbPageState("CUSTOM_EDIT", osType, 6, 1));
            return pages;
        }).subscribeOn(Schedulers.io());
    }

    private Observable<List<DbPageState>> buildPagesForNd03() {
        // ND03 models get the same six pages, except that WEICHAT's last argument is 2 instead of
        // 3.
        if (DeviceInfo6.isModel("ND03")) {
            return Observable.fromCallable(() -> {
                String osType = OsTypeController.getOsType();
                List<DbPageState> pages = new ArrayList<>();
                pages.add(new DbPageState("CONTACT", osType, 1, 3));
                pages.add(new DbPageState("CLOCK", osType, 2, 1));
                pages.add(new DbPageState("WEICHAT", osType, 3, 2));
                pages.add(new DbPageState("PERSONAL_CENTER", osType, 4, 3));
                pages.add(new DbPageState("APP", osType, 5, 1));
                pages.add(new DbPageState("CUSTOM_EDIT", osType, 6, 1));
                return pages;
            }).subscribeOn(Schedulers.io());
        }

        // The list for all other models is identical to the one from buildContactPages.
        return Observable.fromCallable(() -> {
            String osType = OsTypeController.getOsType();
            List<DbPageState> pages = new ArrayList<>();
            pages.add(new DbPageState("CONTACT", osType, 1, 3));
            pages.add(new DbPageState("CLOCK", osType, 2, 1));
            pages.add(new DbPageState("WEICHAT", osType, 3, 3));
            pages.add(new DbPageState("PERSONAL_CENTER", osType, 4, 3));
            pages.add(new DbPageState("APP", osType, 5, 1));
            pages.add(new DbPageState("CUSTOM_EDIT", osType, 6, 1));
            return pages;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same pages as the standard list minus CUSTOM_EDIT. It has no subscribeOn of its own;
     * getCachedPages adds io.
     */
    private Observable<List<DbPageState>> buildPagesWithoutCustom() {
        return Observable.fromCallable(() -> {
            String osType = OsTypeController.getOsType();
            List<DbPageState> pages = new ArrayList<>();
            pages.add(new DbPageState("CONTACT", osType, 1, 3));
            pages.add(new DbPageState("CLOCK", osType, 2, 1));
            pages.add(new DbPageState("WEICHAT", osType, 3, 3));
            pages.add(new DbPageState("PERSONAL_CENTER", osType, 4, 3));
            pages.add(new DbPageState("APP", osType, 5, 1));
            return pages;
        });
    }


}

/*
 * Builds the home pager's fragment list from stored page states and keeps it current.
 * rebuildFragmentList runs on onResume and whenever one of two plugin packages is added or
 * removed. It loads pages, lets the processor registry adjust each page, saves positions back
 * unless skipSorting is set, drops hidden pages and builds fragments on the io scheduler. The
 * result is delivered on the main thread to both the fragments field and DynamicPageManager. The
 * package listener is attached by onRegister and detached by onUnregister; savePages and loadPages
 * delegate to the repository.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.i3launcher.module.home.view.fragment.ClockFragment;
import com.brirevan.i3launcher.module.home.view.fragment.DynamicPluginFragment;

import java.util.Arrays;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class OsV2PageStateController implements PageFragmentSource, PageStateSource {
    private final String tag = "OsV2PageStateController";
    private final Context context;
    private List<HomeBaseFragment> fragments;
    private final PageStateRepository pageStateRepository;
    private FragmentFactory fragmentLocator;
    private final FragmentListBuilder fragmentBuilder;
    private final PageProcessorRegistry processorRegistry;

    private final boolean skipSorting;
    /**
     * Passed to fragmentBuilder so that a plugin fragment can remove itself from the live list.
     */
    private final Action1<DynamicPluginFragment> fragmentRemovedListener = fragment -> removeFragment(fragment);
    /**
     * Only the two plugin packages checked by isPluginPackage trigger a rebuild; other package
     * changes are ignored.
     */
    private final AppChangeReceiver.PackageChangeListener appChangeListener = new AppChangeReceiver.EmptyCallback() {
        @Override
        public void onPackageRemoved(String packageName) {
            if (isPluginPackage(packageName)) {
                rebuildFragmentList();
            }
        }

        @Override
        public void onPackageAdded(String packageName) {
            if (isPluginPackage(packageName)) {
                rebuildFragmentList();
            }
        }
    };

    public OsV2PageStateController(Context context, FragmentFactory fragmentLocator,
                                   PageStateRepository pageStateRepository,
                                   PageProcessorRegistry processorRegistry,
                                   FragmentListBuilder fragmentBuilder,
                                   boolean skipSorting) {
        this.pageStateRepository = pageStateRepository;
        this.fragmentLocator = fragmentLocator;
        this.context = context;
        this.processorRegistry = processorRegistry;
        this.fragmentBuilder = fragmentBuilder;
        this.skipSorting = skipSorting;
    }

    @Override
    public void onResume() {
        rebuildFragmentList();
    }

    private void rebuildFragmentList() {
        // Processors run before persisting, so saved rows include their show-state changes.
        // Filtering comes after persisting, so hidden pages are still saved with their positions.
        pageStateRepository.loadPages2()
                .map(processorRegistry::applyProcessors)
                .map(this::persistPages)
                .map(this::logPages)
                .map(this::filterVisible)
                .map(this::createFragments)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<HomeBaseFragment>>() {
                    @Override
                    public void onNext(List<HomeBaseFragment> list) {
                        handleFragments(list);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, leaving the previously published fragment list
                        // in place.
                        Logger.error(tag, "prepareFragmentList error: ", e);
                    }

                    public void handleFragments(List<HomeBaseFragment> list) {
                        fragments = list;
                        DynamicPageManager.getInstance().setFragments(list);
                    }
                });
    }

    private List<DbPageState> persistPages(List<DbPageState> pages) {
        if (!skipSorting) {
            // The save runs on its own subscription, so the rebuild does not wait for it to
            // finish.
            insertOrUpdatePages(CollectionUtils2.copyWithoutNulls(pages, true));
        }
        return pages;
    }

    private List<DbPageState> filterVisible(List<DbPageState> pages) {
        return filterVisiblePages(pages);
    }

    private List<HomeBaseFragment> createFragments(List<DbPageState> pages) {
        return fragmentBuilder.buildFragments(pages, fragmentLocator,
                getCachedFragments(), fragmentRemovedListener);
    }

    private List<HomeBaseFragment> getCachedFragments() {
        // The list last published to DynamicPageManager, handed to the builder with the new pages.
        return DynamicPageManager.getInstance().getFragments();
    }

    @Override
    public void onRegister() {
        AppChangeReceiver.getInstance(context).addCallback(appChangeListener);
    }

    @Override
    public void onUnregister() {
        AppChangeReceiver.getInstance(context).removeCallback(appChangeListener);
    }

    @Override
    public int getPageIndex() {
        // -1 before any list is built. Otherwise it is the index of the first ClockFragment, which
        // is also -1 if there is none.
        if (CollectionUtils2.isEmpty(fragments)) {
            return -1;
        }
        return CollectionUtils2.indexOfMatching(fragments, fragment -> fragment instanceof ClockFragment);
    }

    @Override
    public List<HomeBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public Observable<Boolean> savePages(List<DbPageState> dbPageStates) {
        // Page data is reported before the save is requested.
        PageBigDataUtil.reportPageMsg(dbPageStates);
        return pageStateRepository.savePages(dbPageStates);
    }

    @Override
    public Observable<List<DbPageState>> loadPages() {
        return pageStateRepository.loadPages();
    }

    private List<DbPageState> filterVisiblePages(List<DbPageState> pages) {
        // A null or empty list is returned as is.
        if (CollectionUtils2.isEmpty(pages)) return pages;

        return CollectionUtils2.filterCopy(pages, page -> {
            if (page == null) {
                return false;
            }
            // A page is kept unless its show state is 2 or 4 or its edit state is 2; null pages
            // are dropped.
            return !(2 == page.getShowState()
                    || 4 == page.getShowState()
                    || 2 == page.getEditState());
        });
    }

    private List<DbPageState> logPages(List<DbPageState> states) {
        if (CollectionUtils2.isEmpty(states)) {
            Logger.info(tag, "prepareFragmentList but is Empty");
        } else {
            Logger.debug(tag, "prepareFragmentList " + Arrays.deepToString(states.toArray()));
        }
        return states;
    }

    private void insertOrUpdatePages(List<DbPageState> pages) {
        // Fire-and-forget: positions are renumbered, then pages are upserted on io.
        Observable.just(pages)
                .map(this::updateOrder)
                .concatMap(pageStateRepository::updatePages)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isOk) {
                        // The result goes to an empty handler, so only completion and errors are
                        // logged.
                        handleResult(isOk);
                    }

                    public void handleResult(Boolean isOk) {
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(tag, "insertOrUpdate onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(tag, "insertOrUpdate error: " + e.getMessage());
                    }
                });
    }

    private List<DbPageState> updateOrder(List<DbPageState> pages) {
        if (CollectionUtils2.isEmpty(pages)) {
            return pages;
        }

        for (int i = 0; i < pages.size(); i++) {
            // The order is rewritten from list position starting at 0. Three pages get 0, 1, 2,
            // while the default lists number theirs from 1.
            pages.get(i).setOrder(i);
        }

        return pages;
    }

    private void removeFragment(DynamicPluginFragment fragment) {
        if (CollectionUtils2.isEmpty(fragments)) {
            return;
        }

        // Removes from the current list whatever fragmentLocator.createFragment returns for that
        // fragment's class, then republishes the list.
        fragments.remove(fragmentLocator.createFragment(fragments, fragment.getClass()));
        DynamicPageManager.getInstance().setFragments(fragments);
    }

    /**
     * Matches only the WEICHAT and personal center plugin packages checked by the two processors.
     */
    private boolean isPluginPackage(String packageName) {
        return "com.brirevan.weichat".equals(packageName)
                || "com.brirevan.personalcenter".equals(packageName);
    }
}

/*
 * Drives the page sort screen. It loads the sortable pages, passes swaps and moves to the
 * PageDataViewModel, checks whether the edited list differs from the fetched one, and saves it.
 * Loading, checking and saving run on the IO scheduler and report back on the main thread, where
 * callbacks return early once getView() is null. Saving goes through the page content of the
 * OsV2HomePage taken at construction, and a successful save resumes that page.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.i3launcher.other.pagecustom.PageSortActivity;
import com.brirevan.i3launcher.other.pagecustom.constants.PageSortContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;

public class PageSortPresenter extends BasePresenter<PageSortActivity> implements PageSortContract.SortPagePresenter {
    private final String TAG = "PageSortPresenter";

    private final Context context;

    private final PageDataViewModel pageSortModel;
    private final OsV2HomePage pageStateManager;

    /**
     * 构造函数
     *
     * @param pageManager 提供分页相关的功能
     * @param service     获取分页相应的数据
     */
    public PageSortPresenter(Context context, DynamicPageManager pageManager, PageDataViewModel service) {
        this.context = context;
        // The current state is read once, here, and must be an OsV2HomePage or the cast throws
        // ClassCastException.
        this.pageStateManager = (OsV2HomePage) pageManager.getCurrentState();
        this.pageSortModel = service;
    }

    /**
     * 获取分页排序界面数据
     */
    @Override
    public void loadSortData() {
        // 1->2 加载应用市场添加的所有动态页面数据
        getView().showMessage(1);

        List<Observable<?>> observables = new ArrayList<>();
        observables.add(pageSortModel.loadThemePackPreviewDir(context));
        observables.add(pageSortModel.loadPageStates());
        // merge plus toList waits until both the preview folder load and the page state load
        // complete. loadDbPages then switches to the model's page state list. The filter keeps
        // states with show state 1, an edit state other than 2, and a name other than CUSTOM_EDIT.
        Observable.merge(observables)
            .toList()
            .flatMap(this::loadDbPages)// 等待图片文件夹查询, 然后返回所有数据库页面数据
            .map(this::logPageStates)// 日志打印
            .map(pageStates -> CollectionUtils2.filterCopy(pageStates, pageState -> pageState.getShowState() == 1 && pageState.getEditState() != 2 && !"CUSTOM_EDIT".equals(pageState.getName())))// 过滤可以展示且可以编辑的数据
            .map(pageSortModel::toAddPageItems)// 构建自定义分页展示的数据
            .subscribeOn(RxUtils.getIoScheduler())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(new Subscriber<List<PageItem>>() {
                @Override
                public void onNext(List<PageItem> pageItems) {
                    // 2->3 加载完成, 显示数据
                    onDataLoaded(pageItems);
                }

                @Override
                public void onCompleted() {
                    Logger.debug(TAG, "getSortDbPageData onCompleted");
                    if (getView() == null) {
                        return;
                    }
                    // Message 2 follows message 1 here on success. onError sends it too, before
                    // message 3, so the screen gets it on both paths.
                    getView().showMessage(2);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "getSortDbPageData error: ", e);
                    if (getView() == null) {
                        return;
                    }
                    getView().showMessage(2);
                    // 加载失败, 界面提示错误信息
                    getView().showMessage(3, context.getString(R.string.page_custom_data_error));
                }

                private void onDataLoaded(List<PageItem> pageItems) {
                    if (getView() == null) {
                        return;
                    }
                    // The index of the first CLOCK page among the converted rows is passed to
                    // showSortList along with the rows.
                    int clockPosition = CollectionUtils2.indexOfMatching(pageItems, pageItem -> pageItem != null && "CLOCK".equals(pageItem.getPageType()));
                    getView().showSortList(pageItems, clockPosition);
                }
            });
    }

    private Observable<List<DbPageState>> loadDbPages(List<?> list) {
        // The argument, the merged results of the two first loads, is ignored; it only delays this
        // call until both have completed.
        return pageSortModel.getPageStateList();
    }

    private List<DbPageState> logPageStates(List<DbPageState> pageStates) {
        if (CollectionUtils2.isEmpty(pageStates)) {
            Logger.info(TAG, "getMemoryPageStateIfHave but is Empty");
        } else {
            Logger.debug(TAG, "getMemoryPageStateIfHave " + Arrays.deepToString(pageStates.toArray()));
        }
        return pageStates;
    }

    /**
     * 交换两个页面位置
     *
     * @param fromPosition 相交的位置1
     * @param toPosition   相交的位置2
     */
    @Override
    public void swapPages(int fromPosition, int toPosition) {
        pageSortModel.swapPageOrder(fromPosition, toPosition);
    }

    /**
     * 某个页面移动了位置
     *
     * @param position 移动页面所在新的位置
     */
    @Override
    public void onPageMoved(int position) {
        pageSortModel.updateEditState(position, 2);
    }

    /**
     * 进行分页排序和自定义分页相关操作之前的检查
     */
    @Override
    public void checkEditable(Action1<Boolean> callback) {
        Action1<Boolean> act = callback;
        // zip pairs the emissions of getPageStateList and fetchPageStates, and the callback gets
        // true only when isDbUpdateNeeded finds a difference. On an error only the log runs and
        // the callback is not called.
        buildDbComparison()// 筛选比较待更新与数据库数据的差异判断生成器
            .subscribeOn(RxUtils.getIoScheduler())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(act, RxUtils.logError("PageSortPresenter-> call doAfterCheckDbPage: error!"));
    }

    /**
     * 保存排序结果和退出排序界面
     */
    @Override
    public void saveSort() {
        // 查询本次需保存的分页数据后, 更新至数据库
        updateDbIfChanged(pageSortModel.getPageStateList())// 更新数据库的数据, 并返回是否更新成功
            .subscribeOn(RxUtils.getIoScheduler())
            .observeOn(MainThreadScheduler.mainThread())
            .map(this::handleUpdateResult)
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    onUpdateResult(result);
                }

                @Override
                public void onCompleted() {
                    Logger.debug(TAG, "updateDbPageState onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "updateDbPageState error: ", e);
                    if (getView() == null) {
                        return;
                    }
                    // A failed save reaches the view as false, the same as a save that returned
                    // false.
                    getView().showMessage(4, false);
                }

                private void onUpdateResult(Boolean result) {
                    if (getView() == null) {
                        return;
                    }
                    getView().showMessage(4, result);
                }
            });
    }

    /**
     * 筛选比较待更新与数据库数据的差异判断生成器
     *
     * @return 判断生成器
     */
    private Observable<Boolean> buildDbComparison() {
        return Observable.zip(pageSortModel.getPageStateList(), pageSortModel.fetchPageStates(), this::isDbUpdateNeeded);
    }

    /**
     * 如果详细的分页数据更新, 才进行数据库数据的更新
     *
     * @param pageStateListObservable 最新的待更新的数据
     * @return 数据库是否进行更新
     */
    private Observable<Boolean> updateDbIfChanged(Observable<List<DbPageState>> pageStateListObservable) {
        // The report runs when updateDbIfChanged is called, on the caller's thread and before the
        // save is subscribed, so it is sent even if the save later fails.
        PageBigDataUtil.reportEditCount();//分页编辑完成埋点
        return pageStateListObservable.flatMap(this::saveDbPageStates);// 更新数据库的数据, 并返回是否更新成功
    }

    private Observable<Boolean> saveDbPageStates(List<DbPageState> pageStates) {
        return pageStateManager.getPageContent().savePages(pageStates);
    }

    /**
     * 检查分页数据是否需要更新
     */
    private boolean isDbUpdateNeeded(List<DbPageState> pageStatesBeforeSort, List<DbPageState> pageStatesAfterSort) {
        boolean needUpdate = false;
        if (CollectionUtils2.isEmpty(pageStatesBeforeSort) || CollectionUtils2.isEmpty(pageStatesAfterSort)) {
            Logger.info(TAG, "checkIfNeedUpdateDb but is Empty");
            return false;
        }
        Logger.debug(TAG, "checkIfNeedUpdateDb " + Arrays.deepToString(pageStatesBeforeSort.toArray()));
        Logger.debug(TAG, "checkIfNeedUpdateDb " + Arrays.deepToString(pageStatesAfterSort.toArray()));
        // Compares index by index over the first list's length and stops at the first pair with a
        // null item. For three states where only index 1 differs it returns true, but a null at
        // index 0 returns false whatever follows.
        for (int i = 0; i < pageStatesBeforeSort.size(); i++) {
            DbPageState pageStateBefore = pageStatesBeforeSort.get(i);
            DbPageState pageStateAfter = pageStatesAfterSort.get(i);
            if (pageStateBefore == null || pageStateAfter == null) {
                break;
            }
            if (!pageStateBefore.equals(pageStateAfter)) {
                needUpdate = true;
                break;
            }
        }
        return needUpdate;
    }

    /**
     * 处理当数据库数据更新后的结果
     *
     * @param hasUpdate 数据库数据是否更新
     * @return 是否更新成功
     */
    private boolean handleUpdateResult(boolean hasUpdate) {
        if (hasUpdate) {
            // Runs on the main thread, because map follows observeOn in saveSort. The page is
            // resumed only when savePages emitted true.
            pageStateManager.onResume();
            return true;
        }
        return false;
    }

    /**
     * 退出排序界面
     */
    @Override
    public void cancelEdit() {
        pageSortModel.release();
    }
}

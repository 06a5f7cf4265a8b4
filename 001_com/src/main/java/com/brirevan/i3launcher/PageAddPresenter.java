/*
 * Presenter for the add-page screen. loadData takes the in-memory page states from
 * PageDataViewModel, keeps the pages that can be added, converts them to PageItem rows and hands
 * them to the view on the main thread. onPageSelected marks the chosen page in the view model's
 * list and posts an EmptyPageHolder event on the default EventBus. The view model's list must be
 * loaded first, or the stream carries an empty or null list.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.pagecustom.PageAddActivity;
import com.brirevan.i3launcher.other.pagecustom.constants.PageAddContract;

import java.util.List;
import org.greenrobot.eventbus.EventBus;
import rx.Subscriber;

/**
 * [首页自定义 选择添加页面时，与PageDataViewModel交互,获取添加页面数据]<br/>
 */
public class PageAddPresenter extends BasePresenter<PageAddActivity> implements PageAddContract.AddPagePresenter {
    private final String TAG = PageAddPresenter.class.getSimpleName();

    private Context context;
    private final PageDataViewModel pageDataViewModel;

    public PageAddPresenter(Context context, PageDataViewModel pageDataViewModel) {
        this.context = context;
        this.pageDataViewModel = pageDataViewModel;
    }

    /**
     * Message code 1 is sent before loading and code 2 on completion or error; on error, code 3
     * also carries the failure text.
     */
    @Override
    public void loadData() {
        getView().showMessage(1);
        // Keeps only states whose show state is 1 and drops the CUSTOM_EDIT entry, then builds
        // items with the preview directory the view model currently holds; both steps run on the
        // io scheduler.
        pageDataViewModel.getPageStateList()
                .map(states -> CollectionUtils2.filterCopy(states, state ->
                        state.getShowState() == 1 && !"CUSTOM_EDIT".equals(state.getName())))
                .map(pageDataViewModel::toAddPageItems)
                .subscribeOn(RxSchedulers.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<PageItem>>() {
                    @Override
                    public void onNext(List<PageItem> pageItems) {
                        showPageList(pageItems);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "getAddDbPageData onCompleted");
                        // The view may have detached while the work ran, so each callback checks
                        // it before use.
                        if (getView() == null) {
                            return;
                        }
                        getView().showMessage(2);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, "getAddDbPageData error: ", throwable);
                        if (getView() == null) {
                            return;
                        }
                        getView().showMessage(2);
                        getView().showMessage(3, context.getString(R.string.page_custom_complete_error));
                    }

                    public void showPageList(List<PageItem> pageItems) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showPageList(pageItems);
                    }
                });
    }

    @Override
    public void onPageSelected(int pagePosition, int orderTop) {
        // Finds the page by id rather than list index and sets edit state 3; an unknown id changes
        // nothing, but the event is still posted.
        pageDataViewModel.updateEditState(pagePosition, 3);
        EventBus.getDefault().post(new EmptyPageHolder());
    }
}

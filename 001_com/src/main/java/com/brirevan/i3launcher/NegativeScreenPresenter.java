/*
 * Presenter for the negative-screen fragment: it runs shortcut-card use cases and hands their
 * results to the fragment. Construction builds every use case over the shared repository singleton
 * and starts a one-off migration of old card records on the io scheduler. The four contract
 * callbacks each run a use case on the io scheduler, and all except onRefreshWidgets observe on
 * the main thread. Each pushes its list to the view only while one is attached. Delayed and
 * install-related work goes through BackgroundTaskExecutor, whose paused flag is set through
 * setIntercept.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.negativeScreen.NegativeScreenFragment;

import java.util.Arrays;
import java.util.List;
import rx.Subscriber;

/**
 * 负一屏presenter.
 */
public class NegativeScreenPresenter extends BasePresenter<NegativeScreenFragment> implements
        NegativeScreenContract.NegativeScreenAddView {

    private static final String TAG = "NegativeScreenPresenter";

    private final SingleRefreshShortCutViewUseCase syncUseCase;

    private final AllRefreshShortCutViewUseCase refreshUseCase;
    private final CompleteShortCutUseCase completeUseCase;
    private final GetAddedShortCutViewV2UseCase loadAddedUseCase;
    /**
     * Queues deferred refresh work. Its paused state is controlled through setIntercept.
     */
    private final BackgroundTaskExecutor transformPresenter;

    public NegativeScreenPresenter(Context context) {
        transformPresenter = new BackgroundTaskExecutor(context);
        loadAddedUseCase =
                new GetAddedShortCutViewV2UseCase(context, ShortCutRepositoryImpl.getInstance(context));
        completeUseCase = new CompleteShortCutUseCase(context,
                ShortCutRepositoryImpl.getInstance(context));
        syncUseCase = new SingleRefreshShortCutViewUseCase(ShortCutRepositoryImpl.getInstance(context));
        refreshUseCase = new AllRefreshShortCutViewUseCase(ShortCutRepositoryImpl.getInstance(context));
        // Runs inside the constructor, so the record migration starts before any view is attached.
        transformShortcutViewRecord(context);
    }

    @Override
    public void onTransformShortCut(int[] dbKeys, String location, List<BaseShortCutViewV2> data) {
        // Bundles the database keys, location and cards for the single-refresh use case. The
        // result is delivered to the view as its sorted list.
        ShortCutPageData pageData = new ShortCutPageData(dbKeys, location, data);
        syncUseCase.executeWithFilters(pageData, RxUtils.getIoScheduler(),
                MainThreadScheduler.mainThread(),
                new Subscriber<List<BaseShortCutViewV2>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "syncUseCase error:", e);
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> list) {
                        onResult(list);
                    }

                    public void onResult(List<BaseShortCutViewV2> result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onSortedResult(result);
                    }
                });
    }

    @Override
    public void onRefreshWidgets(List<BaseShortCutViewV2> widgetList) {
        Logger.info(TAG, "refreshAllWidgetShortCutView...");
        // Only a subscribe scheduler is given, so onNext and onAddedResult run on whatever thread
        // the use case emits on, not on the main-thread scheduler.
        refreshUseCase.executeWithFilter(widgetList, RxUtils.getIoScheduler(),
                new Subscriber<List<BaseShortCutViewV2>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "refreshUseCase error:", e);
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> list) {
                        onRefreshed(list);
                    }

                    private void onRefreshed(List<BaseShortCutViewV2> result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onAddedResult(result);
                    }
                });
    }

    @Override
    public void onRefreshStart() {
        Logger.info(TAG, "getAddedShortCuts...");
        // The added-cards use case receives null as its parameter. Errors are swallowed, so on
        // failure the view keeps its current list.
        loadAddedUseCase.executeWithFilters(null,
                RxUtils.getIoScheduler(), MainThreadScheduler.mainThread(),
                new Subscriber<List<BaseShortCutViewV2>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> list) {
                        onLoaded(list);
                    }

                    private void onLoaded(List<BaseShortCutViewV2> list) {
                        if (getView() == null) {
                            return;
                        }
                        Logger.log(TAG, Arrays.deepToString(list.toArray()));
                        getView().onRefreshResult(list);
                    }
                });
    }

    @Override
    public void onAllWidgetsLoaded(List<BaseShortCutViewV2> widgetList) {
        // Null entries are removed from the widget list before it reaches the complete use case.
        completeUseCase.executeWithFilters(CollectionUtils2.copyWithoutNulls(widgetList, true),
                RxUtils.getIoScheduler(),
                MainThreadScheduler.mainThread(),
                new Subscriber<List<BaseShortCutViewV2>>() {

                    @Override
                    public void onCompleted() {
                        // The passageway is cleared on completion and on error alike, so it is
                        // reset once this run ends either way. After onError, onCompleted is not
                        // called, which is why both handlers clear it.
                        ShortCutPassageway.getInstance().clear();
                    }

                    @Override
                    public void onError(Throwable error) {
                        ShortCutPassageway.getInstance().clear();
                        Logger.error(TAG, "completeShortCutUseCase error:", error);
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> list) {
                        onLoaded(list);
                    }

                    private void onLoaded(List<BaseShortCutViewV2> list) {
                        if (getView() == null) {
                            return;
                        }
                        Logger.log(TAG, Arrays.deepToString(list.toArray()));
                        getView().onRefreshResult(list);
                    }
                });
    }

    public void refreshWidgetsIfNeeded() {
        // Nothing is queued unless WatchUtil reports bound. Otherwise onRefreshStart runs later
        // through the executor.
        if (!WatchUtil.isBound()) {
            return;
        }
        transformPresenter.queueAdvertise(this::onDelayedWidget);
    }

    /**
     * Adapts onRefreshStart to the executor's callback shape. The returned true carries no
     * information.
     */
    private Object onDelayedWidget() {
        onRefreshStart();
        return true;
    }


    public void refreshOnInstall(List<BaseShortCutViewV2> data, String type) {
        // The executor later calls refreshAllWidgetShortCutView with the resulting list. That
        // method returns true whether or not a view is attached.
        transformPresenter.queueRefreshOnInstall(data, type, this::refreshAllWidgetShortCutView);
    }

    /**
     * 刷新所有卡片
     *
     * @param result 包含所有的卡片
     * @return 始终为 true
     */
    private Boolean refreshAllWidgetShortCutView(List<BaseShortCutViewV2> result) {
        if (getView() == null) {
            return true;
        }
        getView().onRefreshResult(result);
        return true;
    }

    public void loadShortCuts(List<BaseShortCutViewV2> data, String type) {
        // Same flow as refreshOnInstall but through the executor's load queue.
        // refreshAllWidgetResult behaves the same as refreshAllWidgetShortCutView.
        transformPresenter.queueLoadShortCuts(data, type, this::refreshAllWidgetResult);
    }

    private Boolean refreshAllWidgetResult(List<BaseShortCutViewV2> result) {
        if (getView() == null) {
            return true;
        }
        getView().onRefreshResult(result);
        return true;
    }

    public void setIntercept(boolean intercept) {
        // Passes the flag straight to the executor's paused state.
        transformPresenter.setPaused(intercept);
    }

    private void transformShortcutViewRecord(final Context context) {
        Logger.d(TAG, "transformShortcutViewRecord() -> call");
        // The migration receives the repository, a default db factory and the shared-preference
        // old-record store. Its Boolean result and any error are only logged.
        final TransformShortCutViewRecordUseCase useCase = new TransformShortCutViewRecordUseCase(
                ShortCutRepositoryImpl.getInstance(context),
                new DefaultShortCutDbFactory(), new SpOldRecordRepository(context));
        useCase.executeWithFilter(null, RxUtils.getIoScheduler(), new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
                Logger.d(TAG, "transformShortcutViewRecord() -> onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(TAG, "transformShortcutViewRecord() -> onError: " + e);
            }

            @Override
            public void onNext(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean result) {
                Logger.d(TAG, "transformShortcutViewRecord() -> onNext: " + result);
            }
        });
    }
}

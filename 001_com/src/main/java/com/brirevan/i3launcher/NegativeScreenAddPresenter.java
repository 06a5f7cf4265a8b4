/*
 * Drives the add-shortcut activity: it loads the candidate widget cards and answers whether a
 * chosen card may be added. Loading runs LoadShortCutsUseCase on the io scheduler with the
 * passageway's primary cards as the already-added set, and delivers the result list to the view on
 * the main thread. The add check uses CanAddShortCutUseCase only for cards in show state 2. Any
 * other card, or a null card or null data, gets false immediately.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.negativeScreen.NegativeScreenAddActivity;

import java.util.Arrays;
import java.util.List;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Presenter for NegativeScreenAddActivity.
 */
public class NegativeScreenAddPresenter extends BasePresenter<NegativeScreenAddActivity> {

    private static final String TAG = "NegativeScreenAddPresenter";

    private final LoadShortCutsUseCase loadShortCutsUseCase;
    private final Context context;

    private final CanAddShortCutUseCase canAddUseCase;

    public NegativeScreenAddPresenter(Context context) {
        this.context = context;
        loadShortCutsUseCase = new LoadShortCutsUseCase(context, ShortCutRepositoryImpl.getInstance(context));
        canAddUseCase = new CanAddShortCutUseCase();
    }

    public void loadAllWidgets() {
        // The primary cards are the reference set against which LoadShortCutsUseCase marks each
        // candidate as state 1 or state 2.
        loadShortCutsUseCase.executeWithFilters(ShortCutPassageway.getInstance().getPrimaryCards(),
                Schedulers.io(),
                MainThreadScheduler.mainThread(),
                new Subscriber<List<BaseShortCutViewV2>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.error(TAG, "getAllWights error:", error);
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> list) {
                        onWidgetsLoaded(list);
                    }

                    private void onWidgetsLoaded(List<BaseShortCutViewV2> list) {
                        // getView() returns null when no view is attached, and the loaded list is
                        // then discarded without being shown.
                        if (getView() == null) {
                            return;
                        }
                        Logger.log(TAG, Arrays.deepToString(list.toArray()));
                        getView().refreshList(list);
                    }
                });
    }

    public void checkCanAddShortCut(BaseShortCutViewV2 baseShortCutView,
                                    final Action1<Boolean> callback) {
        // State 2 is the mark LoadShortCutsUseCase gives cards absent from the primary list, so
        // only those are checked against the limit of 10.
        if (baseShortCutView != null && baseShortCutView.getData() != null
                && baseShortCutView.getData().getShowState() == 2) {
            // execute applies no schedulers, so the count runs on the calling thread and the
            // callback is invoked there. On error the callback is never called.
            canAddUseCase.execute(baseShortCutView, new Subscriber<Boolean>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "checkIsCanAddShortCut but is error :", e);
                }

                @Override
                public void onNext(Boolean result) {
                    onChecked(result);
                }

                public void onChecked(Boolean result) {
                    callback.call(result);
                }
            });
        } else {
            callback.call(false);
        }
    }
}

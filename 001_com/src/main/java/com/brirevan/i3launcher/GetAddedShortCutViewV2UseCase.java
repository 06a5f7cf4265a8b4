/*
 * Loads every stored shortcut, keeps the showable ones, and runs the V1 compat step and logging on
 * the main-thread scheduler before emitting that list. Each emitted list is also written back to
 * the repository in the background, but only while the custom-shortcut flag is not set.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 获取已保存的卡片
 */
public class GetAddedShortCutViewV2UseCase extends UseCase<List<BaseShortCutViewV2>, Void> {

    private static final String TAG = "GetAddedShortCutViewV2UseCase";
    private final ShortCutRepository shortCutRepository;
    private final Context context;

    public GetAddedShortCutViewV2UseCase(Context context,
                                         ShortCutRepository shortCutRepository) {
        this.context = context;
        this.shortCutRepository = shortCutRepository;
    }

    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(Void aVoid) {
        return shortCutRepository.loadAllShortCuts()
                .map(allCuts -> CollectionUtils2.filterCopy(allCuts, ShortCutUtils::isShowable))
                .observeOn(MainThreadScheduler.mainThread())
                .map(allCuts -> logAllCuts(allCuts))
                .map(allCuts -> saveAllCuts(allCuts));
    }

    /**
     * Besides logging, this step passes the list through the V1 compat step and then returns the
     * same list instance.
     */
    private List logAllCuts(List<BaseShortCutViewV2> allCuts) {
        // 保存永久数据
        ShortCutV1Compat.compatV1AdaptShortCut2(context, allCuts, 2);
        Logger.debug(TAG, "GetAddedShortCutViewV2UseCase.getAllCuts is " + allCuts);
        return allCuts;
    }

    private List saveAllCuts(List<BaseShortCutViewV2> allCuts) {
        // 保存永久数据
        insertIfNeeded(allCuts);
        return allCuts;
    }

    private void insertIfNeeded(List<BaseShortCutViewV2> allCuts) {

        // Once the custom-shortcut flag is set, nothing is saved here. The save runs on an io
        // thread without holding back the emission. Errors end in the empty onError, and
        // successful results are logged on the assumption that saveShortCuts emits Boolean.
        if (!CustomShortCutFlags.isHadCustomShortCuts(context)) {
            shortCutRepository.saveShortCuts(allCuts)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            logInsertResult((Boolean) o);
                        }

                        public void logInsertResult(Boolean isSuc) {
                            Logger.debug(TAG, "GetAddedShortCutViewV2UseCase.getAllCuts is insert " + isSuc);
                        }
                    });
        }
    }
}

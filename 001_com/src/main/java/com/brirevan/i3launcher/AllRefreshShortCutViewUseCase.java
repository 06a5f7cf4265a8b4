/*
 * Refreshes every enabled shortcut card in a given list through the repository and emits one list
 * holding only the refreshed cards that are still showable, in input order.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;

/**
 * <p>全部刷新</p>
 */
public class AllRefreshShortCutViewUseCase extends UseCase<List<BaseShortCutViewV2>, List<BaseShortCutViewV2>> {

    private final String tag = "AllRefreshShortCutViewUseCase";
    private final ShortCutRepository shortCutRepository;

    public AllRefreshShortCutViewUseCase(ShortCutRepository shortCutRepository) {
        this.shortCutRepository = shortCutRepository;
    }

    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(List<BaseShortCutViewV2> source) {

        Logger.info("AllRefreshShortCutViewUseCase", "");

        List<BaseShortCutViewV2> views = new ArrayList<>();
        // The loop runs when buildObservable is called, not on subscription: Observable.just only
        // wraps the finished list, so each refresh happens on the caller's thread. Disabled cards
        // are dropped without a refresh.
        for (BaseShortCutViewV2 msg : source) {
            // 过滤不可用的卡片
            if (!ShortCutUtils.isShortCutEnabled(msg)) {
                continue;
            }

            // 重新获取卡片
            BaseShortCutViewV2 refreshView = shortCutRepository.refreshShortCut(msg);
            if (ShortCutUtils.isShowable(refreshView)) {
                views.add(refreshView);
            }
        }
        return Observable.just(views);
    }
}

/*
 * Answers whether another shortcut card can be added. When subscribed, it counts the showable
 * cards in the passageway's primary list and emits true while that count is below 10 (9 gives
 * true, 10 gives false). The card passed in is ignored.
 */
package com.brirevan.i3launcher;

import java.util.List;
import rx.Observable;

/**
 * check can add shortcut use case[UseCase]
 */

public class CanAddShortCutUseCase extends UseCase<Boolean, BaseShortCutViewV2> {

    @Override
    protected Observable<Boolean> buildObservable(BaseShortCutViewV2 baseShortCutView) {
        return Observable.fromCallable(() -> {
            List<BaseShortCutViewV2> localList =
                    CollectionUtils2.filterCopy(ShortCutPassageway.getInstance().getPrimaryCards(),
                            ShortCutUtils::isShowable);
            return localList.size() < 10;
        });
    }
}

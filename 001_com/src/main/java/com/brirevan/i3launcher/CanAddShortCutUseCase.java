package com.brirevan.i3launcher;

import java.util.List;

/**
 * check can add shortcut use case[UseCase]
 */

public class CanAddShortCutUseCase extends UseCase<Boolean, BaseShortCutViewV2> {

    @Override
    protected Observable2<Boolean> buildObservable(BaseShortCutViewV2 baseShortCutView) {
        // Counts showable primary cards at subscription time. Adding is allowed only below 10: 9
        // gives true, 10 gives false.
        return Observable2.fromCallable(() -> {
            List<BaseShortCutViewV2> localList =
                    CollectionUtils2.filterCopy(ShortCutPassageway.getInstance().getPrimaryCards(),
                            ShortCutUtils::isShowable);
            return localList.size() < 10;
        });
    }
}

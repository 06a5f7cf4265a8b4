package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>全部刷新</p>
 */
public class AllRefreshShortCutViewUseCase extends UseCase<List<ShortCutView>, List<ShortCutView>> {

    private final String tag = "AllRefreshShortCutViewUseCase";
    private final ShortCutRepository shortCutRepository;

    public AllRefreshShortCutViewUseCase(ShortCutRepository shortCutRepository) {
        this.shortCutRepository = shortCutRepository;
    }

    @Override
    protected Observable<List<ShortCutView>> buildObservable(List<ShortCutView> source) {

        Logger.info("AllRefreshShortCutViewUseCase", "");

        // source must be non-null. Disabled cards are skipped before refreshing, and only showable
        // refresh results are kept, so the result can be shorter.
        List<ShortCutView> views = new ArrayList<>();
        for (ShortCutView msg : source) {
            // 过滤不可用的卡片
            if (!ShortCutUtils.isShortCutEnabled(msg)) {
                continue;
            }

            // 重新获取卡片
            ShortCutView refreshView = shortCutRepository.refreshShortCut(msg);
            if (ShortCutUtils.isShowable(refreshView)) {
                views.add(refreshView);
            }
        }
        return Observable.a((Object)views);
    }
}

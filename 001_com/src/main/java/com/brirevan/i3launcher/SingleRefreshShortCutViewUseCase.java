/*
 * Refreshes only those cards on one page whose index appears in the page data's planned id array,
 * after a 500 ms delay. It emits the refreshed cards that are still showable.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Func1;

/**
 * <p>单刷</p>
 */
public class SingleRefreshShortCutViewUseCase extends UseCase<List<BaseShortCutViewV2>, ShortCutPageData> {

    private final String tag = "SingleRefreshShortCutViewUseCase";
    private final ShortCutRepository shortCutRepository;

    public SingleRefreshShortCutViewUseCase(ShortCutRepository shortCutRepository) {
        this.shortCutRepository = shortCutRepository;
    }

    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(ShortCutPageData shortCutPageData) {
        // delay without a scheduler uses RxJava's computation scheduler, so the refresh loop below
        // runs there rather than on the caller's thread.
        return Observable.just(shortCutPageData)
                .delay(500L, TimeUnit.MILLISECONDS) // 延迟 500 毫秒
                .flatMap(new Func1<ShortCutPageData, Observable<? extends List<BaseShortCutViewV2>>>() {

                    @Override
                    public Observable<? extends List<BaseShortCutViewV2>> call(ShortCutPageData data) {

                        // 数据结果集合初始化
                        List<BaseShortCutViewV2> newData = new ArrayList<>();
                        // 计划刷新的卡片 id 集合
                        int[] planRefreshIds = data.getIds();
                        // 该页存储的全部卡片
                        List<BaseShortCutViewV2> showShortCutViews = data.getShortCutViews();

                        // Results follow the id array, not page order. For example, ids {3, -1, 1}
                        // refresh the card with index 3, skip -1, then refresh the card with index
                        // 1. A repeated id refreshes its card again, and an id with no enabled
                        // match adds nothing.
                        for (int index = 0; index < planRefreshIds.length; index++) {
                            int planRefreshId = planRefreshIds[index];
                            // The cast requires every enabled card on the page to be a
                            // WidgetShortCutView, because any other type throws
                            // ClassCastException. The break stops at the first match, so each id
                            // refreshes at most one card.
                            for (BaseShortCutViewV2 msg : showShortCutViews) {
                                // 过滤不可用的卡片
                                if (!ShortCutUtils.isShortCutEnabled(msg)) {
                                    continue;
                                }

                                // 只刷新 id 匹配的卡片
                                if (-1 != planRefreshId && planRefreshId == ((WidgetShortCutView) msg).getIndex()) {
                                    // 重新获取卡片
                                    BaseShortCutViewV2 refreshShortCutView = shortCutRepository.refreshShortCut(msg);
                                    if (ShortCutUtils.isShowable(refreshShortCutView)) {
                                        newData.add(refreshShortCutView);
                                    }
                                    // 找到后中断
                                    break;
                                }
                            }
                        }

                        return Observable.just(newData);
                    }
                });
    }
}

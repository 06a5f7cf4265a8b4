/*
 * Reconciles a completion list of cards with the cards currently held by ShortCutPassageway, then
 * rewrites the stored shortcuts to match. Showable input cards are matched by unique id: a card
 * already present is reused as that stored instance, and a missing one is reported as an added
 * widget and refreshed through the repository. The merged list is filtered for showability again
 * and passed through the V1 compat step on the main-thread scheduler, then emitted. As a side
 * effect, updateDb runs on an io thread. It deletes stored cards absent from the list and saves
 * the list with its orders renumbered.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 需求 : 根据缓存 cache，对比 Db BaseShortCutViewV2，如果有缺失，则添加上
 */
public class CompleteShortCutUseCase extends UseCase<List<BaseShortCutViewV2>, List<BaseShortCutViewV2>> {

    private final String tag = "CompleteShortCutUseCase";
    private final Context context;
    private final ShortCutRepository shortCutRepository;

    public CompleteShortCutUseCase(Context context,
                                   ShortCutRepository shortCutRepository) {
        this.context = context;
        this.shortCutRepository = shortCutRepository;
    }

    /**
     * 自身检测卡片是否需要修改
     *
     * @param completeList 根据 cache 的补全列表
     *
     * @return list
     */
    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(List<BaseShortCutViewV2> completeList) {
        Logger.log(tag, Arrays.deepToString(completeList.toArray()));
        // 过滤合法卡片
        return loadCompleted(CollectionUtils2.filterCopy(completeList, ShortCutUtils::isShowable))
                .map(list -> CollectionUtils2.filterCopy(list, ShortCutUtils::isShowable))
                .observeOn(MainThreadScheduler.mainThread())
                .map(list -> saveRecords(list))
                .doOnNext(localSyncRawList -> updateDb(localSyncRawList));
    }

    private List<BaseShortCutViewV2> saveRecords(List<BaseShortCutViewV2> localSyncRawList) {
        // 更新永久数值
        ShortCutV1Compat.compatV1AdaptShortCut2(context, localSyncRawList, 2);
        return localSyncRawList;
    }

    /**
     * 补全列表中缺失的卡片
     *
     * @param completeList 完整的列表
     *
     * @return 更新后的列表
     */
    private Observable<List<BaseShortCutViewV2>> loadCompleted(List<BaseShortCutViewV2> completeList) {
        // fromCallable defers fillMissingCuts until subscription, so the lookup and any refresh
        // run on the subscribing thread. An exception thrown there reaches the subscriber as
        // onError.
        return Observable.fromCallable((Callable<List<BaseShortCutViewV2>>) () -> fillMissingCuts(completeList));
    }

    private List fillMissingCuts(List<BaseShortCutViewV2> completeList) throws Exception {
        List<BaseShortCutViewV2> shortCutViews = new ArrayList<>(completeList.size());
        List<BaseShortCutViewV2> resultCards = ShortCutPassageway.getInstance().getFilteredCards();
        for (BaseShortCutViewV2 card : completeList) {
            if (card == null) {
                continue;
            }
            // The result keeps completeList's order. For example, input ids [A, B] with only B
            // stored yields [refreshed A, stored B], and A is reported as a widget add.
            BaseShortCutViewV2 result = findExisting(resultCards, card);
            // 查找到，已存在，不变
            if (result == null) {
                // 缺少，补充该卡片
                WidgetBehaviorReporter.reportWidgetAdd(context, card.getData().getPackageName(), card.getData().getShowName());
                shortCutViews.add(shortCutRepository.refreshShortCut(card));
            } else {
                shortCutViews.add(result);
            }
        }
        return shortCutViews;
    }

    private BaseShortCutViewV2 findExisting(List<BaseShortCutViewV2> resultCards, BaseShortCutViewV2 msg) {
        if (CollectionUtils2.isEmpty(resultCards) || msg == null) {
            return null;
        }
        // Returns the first stored card whose unique id equals msg's. TextUtils.equals treats two
        // null ids as equal, so cards without ids match each other.
        return CollectionUtils2.findFirst(resultCards, shortCutView -> TextUtils.equals(shortCutView
                .getData().getUniqueId(), msg.getData().getUniqueId()));
    }


    private void updateDb(List<BaseShortCutViewV2> localSyncRawList) {
        Logger.debug(tag, "start updateDb");
        // zip pairs the single stored-list emission with the new list, so the chain runs once:
        // first delete what the new list lacks, then save the whole new list. For example, stored
        // ids {A, B, C} and a new list [B, D] remove A and C, then save B with order 0 and D with
        // order 1.
        Observable
                .zip(shortCutRepository.loadAllShortCuts(),
                        Observable.just(localSyncRawList),
                        (localList, adds) -> subtractLists(localList, adds))
                .flatMap(beRemoveList -> deleteOld(beRemoveList))
                .flatMap(result -> insertNew(localSyncRawList, result))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes saveShortCuts emits Boolean values.
                        logResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(tag, "updateDb error:", e);
                    }

                    public void logResult(Boolean isSuc) {
                        Logger.debug(tag, "updateDb " + isSuc);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private List<BaseShortCutViewV2> subtractLists(List<BaseShortCutViewV2> localList, List<BaseShortCutViewV2> adds) {
        return diffLists(localList,
                adds);
    }

    private Observable<Boolean> deleteOld(List<BaseShortCutViewV2> beRemoveList) {
        return shortCutRepository.removeShortCuts(beRemoveList);
    }

    /**
     * The delete's Boolean is ignored. Saving proceeds whether the delete reported true or false,
     * and only an error from the delete skips the save.
     */
    private Observable insertNew(List<BaseShortCutViewV2> localSyncRawList, Boolean aBoolean) {
        resetPositions(localSyncRawList);
        return shortCutRepository.saveShortCuts(localSyncRawList);
    }

    /**
     * 集合内容转差集 List1 - List2
     *
     * @param list1 被减集合
     * @param list2 减集合
     *
     * @return 差值结果，内容一致
     */
    private List<BaseShortCutViewV2> diffLists(List<BaseShortCutViewV2> list1, List<BaseShortCutViewV2> list2) {
        // Empty inputs are handled as follows. If both lists are empty, list2 is returned. If only
        // list2 is empty, all of list1 is returned, so every stored card is deleted. If only list1
        // is empty, list1 is returned, so nothing is deleted.
        if (CollectionUtils2.isEmpty(list1) && CollectionUtils2.isEmpty(list2)) {
            return list2;
        }
        if (CollectionUtils2.isEmpty(list2)) {
            return list1;
        }
        if (CollectionUtils2.isEmpty(list1)) {
            return list1;
        }
        List<BaseShortCutViewV2> beRemoveList = new ArrayList<>(list1.size());
        for (BaseShortCutViewV2 msg : list1) {
            // Each stored card is looked up linearly in list2 by unique id, so the work grows with
            // the product of the two sizes.
            BaseShortCutViewV2 findMsg = CollectionUtils2.findFirst(list2,
                    shortCutView -> TextUtils.equals(shortCutView.getData().getUniqueId(),
                            msg.getData().getUniqueId()));
            if (findMsg == null) {
                // 被移除
                beRemoveList.add(msg);
            }
        }
        Logger.log(tag, "beRemoveList = " + Arrays.deepToString(beRemoveList.toArray()));
        return beRemoveList;
    }

    /**
     * 重置卡片位置，按列表顺序重新编号
     */
    private void resetPositions(List<BaseShortCutViewV2> localSyncRawList) {
        if (CollectionUtils2.isEmpty(localSyncRawList)) {
            return;
        }
        // Order is set to the list index, giving 0, 1, 2 and so on. Numbering stops at the first
        // null card, or the first card with null data, and cards after it keep their old order.
        for (int i = 0; i < localSyncRawList.size(); i++) {
            BaseShortCutViewV2 shortCutView = localSyncRawList.get(i);
            if (shortCutView == null) {
                return;
            }
            ShortCutDataV2 data = shortCutView.getData();
            if (data == null) {
                return;
            }
            data.setOrder(i);
        }
    }
}

package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 需求 : 根据缓存 cache，对比 Db ShortCutView，如果有缺失，则添加上
 */
public class CompleteShortCutUseCase extends UseCase<List<ShortCutView>, List<ShortCutView>> {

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
    protected Observable<List<ShortCutView>> buildObservable(List<ShortCutView> completeList) {
        // completeList must be non-null; it is logged in full.
        LogWriter.log(tag, Arrays.deepToString(completeList.toArray()));
        // 过滤合法卡片
        return loadCompleted(CollectionUtil.filterCopy(completeList, ShortCutUtils::isShowable))
                .s(list -> CollectionUtil.filterCopy(list, ShortCutUtils::isShowable))
                .a(AndroidSchedulers.a_4())
                .s(list -> saveRecords(list))
                .c(localSyncRawList -> updateDb(localSyncRawList));
    }

    private List saveRecords(List<ShortCutView> localSyncRawList) {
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
    private Observable<List<ShortCutView>> loadCompleted(List<ShortCutView> completeList) {
        return Observable.a((Callable<List<ShortCutView>>) () -> fillMissingCuts(completeList));
    }

    /**
     * Input order is kept and null entries are skipped. A card whose unique id is in the cache is
     * replaced by the cached instance. Others are reported as added and refreshed.
     */
    private List fillMissingCuts(List<ShortCutView> completeList) throws Exception {
        List<ShortCutView> shortCutViews = new ArrayList<>(completeList.size());
        List<ShortCutView> resultCards = ShortCutCardCache.getInstance().getFilteredCards();
        for (ShortCutView msg2 : completeList) {
            if (msg2 == null) {
                continue;
            }
            ShortCutView result = findExisting(resultCards, msg2);
            // 查找到，已存在，不变
            if (result == null) {
                // 缺少，补充 msg2 卡片
                WidgetBehaviorReporter.reportWidgetAdd(context, msg2.getData().getPackageName(), msg2.getData().getShowName());
                shortCutViews.add(shortCutRepository.refreshShortCut(msg2));
            } else {
                shortCutViews.add(result);
            }
        }
        return shortCutViews;
    }

    private ShortCutView findExisting(List<ShortCutView> resultCards, ShortCutView msg) {
        // With an empty cache every card counts as missing and is refreshed.
        if (CollectionUtil.isEmpty(resultCards) || msg == null) {
            return null;
        }
        return CollectionUtil.findFirst(resultCards, shortCutView -> TextUtils.equals(shortCutView
                .getData().getUniqueId(), msg.getData().getUniqueId()));
    }


    /**
     * Removes stored cards whose unique id is absent from the list, then saves the whole list
     * numbered from 0. Insert runs whatever removal returned. Errors are only logged.
     */
    private void updateDb(List<ShortCutView> localSyncRawList) {
        Logger.debug(tag, "start updateDb");
        Observable
                .c(shortCutRepository.loadAllShortCuts(),
                        Observable.a(localSyncRawList),
                        (localList, adds) -> subtractLists(localList, adds))
                .m(beRemoveList -> deleteOld(beRemoveList))
                .m(result -> insertNew(localSyncRawList, result))
                .c(Schedulers.e())
                .a_18(new ScanObserver() {
                    @Override
                    public void onNext(Object o) {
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

    private List subtractLists(List<ShortCutView> localList, List<ShortCutView> adds) {
        return diffLists(localList,
                adds);
    }

    private Observable deleteOld(List<ShortCutView> beRemoveList) {
        return shortCutRepository.removeShortCuts(beRemoveList);
    }

    private Observable insertNew(List<ShortCutView> localSyncRawList, Boolean aBoolean) {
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
    private List<ShortCutView> diffLists(List<ShortCutView> list1, List<ShortCutView> list2) {
        // Edge cases return an input list itself. Both empty gives list2. An empty list2 removes
        // all of list1. An empty list1 removes nothing.
        if (CollectionUtil.isEmpty(list1) && CollectionUtil.isEmpty(list2)) {
            return list2;
        }
        if (CollectionUtil.isEmpty(list2)) {
            return list1;
        }
        if (CollectionUtil.isEmpty(list1)) {
            return list1;
        }
        // Each stored card is kept if any card in list2 shares its unique id. The search is linear
        // per card.
        List<ShortCutView> beRemoveList = new ArrayList<>(list1.size());
        for (ShortCutView msg : list1) {
            ShortCutView findMsg = CollectionUtil.findFirst(list2,
                    shortCutView -> TextUtils.equals(shortCutView.getData().getUniqueId(),
                            msg.getData().getUniqueId()));
            if (findMsg == null) {
                // 被移除
                beRemoveList.add(msg);
            }
        }
        LogWriter.log(tag, "beRemoveList = " + Arrays.deepToString(beRemoveList.toArray()));
        return beRemoveList;
    }

    /**
     * 重置卡片位置，按列表顺序重新编号
     */
    private void resetPositions(List<ShortCutView> localSyncRawList) {
        // Numbering stops at the first null card or null record, leaving later orders untouched.
        // [a, null, c] sets a to 0 and leaves c as it was. Orders change on the same list that was
        // handed downstream.
        if (CollectionUtil.isEmpty(localSyncRawList)) {
            return;
        }
        for (int i = 0; i < localSyncRawList.size(); i++) {
            ShortCutView shortCutView = localSyncRawList.get(i);
            if (shortCutView == null) {
                return;
            }
            ShortCutRecord data = shortCutView.getData();
            if (data == null) {
                return;
            }
            data.setOrder(i);
        }
    }
}

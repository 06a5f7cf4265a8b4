/*
 * Builds the card lists for the add screen from the passageway's secondary and tertiary channels,
 * falling back to the repository when a channel is empty. Both loads are zipped. Each source list
 * is filtered to showable cards, and when both lists are non-empty each card's show state is set
 * to 1 if its unique id is among the passed-in cards and to 2 otherwise. The secondary result is
 * also sorted. Then, on the main thread, both lists go through the v1 compat adapter and are
 * stored in the passageway as secondary cards, and the secondary list is emitted.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.Pair;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import rx.Observable;
import rx.Subscriber;

/**
 * load local short cut use case[UseCase]
 */

public class LoadShortCutsUseCase extends UseCase<List<BaseShortCutViewV2>,
        List<BaseShortCutViewV2>> {

    private final Context context;
    private final ShortCutRepository repository;
    /**
     * Within this class it is used only to turn database rows into widget entities, so that their
     * keys can be matched against card ids in sortByPriority.
     */
    private final WidgetController sorter;

    public LoadShortCutsUseCase(Context context, ShortCutRepository repository) {
        this.context = context;
        this.repository = repository;
        sorter = new WidgetController(new WidgetShortCutMapper());
    }

    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(List<BaseShortCutViewV2> list) {
        // zip waits for one list from each load. The passed-in list is the set of cards already
        // shown and is used only for marking states. observeOn moves computeLists' result to the
        // main thread, so persist and its passageway write run there.
        return Observable.zip(loadSecondary(), loadTertiary(),
                (secondary, tertiary) -> computeLists(list, secondary, tertiary))
                .observeOn(MainThreadScheduler.mainThread())
                .concatMap(pair -> persist(pair));
    }

    /**
     * The secondary channel becomes the actual list, which is sorted, and the tertiary channel
     * becomes the recovery list, which is not sorted. Both are marked against the same added list.
     */
    private Pair computeLists(List list, List secondary, List tertiary) {
        List<BaseShortCutViewV2> actualList = buildList(secondary, list, true);
        List<BaseShortCutViewV2> recoveryList = buildList(tertiary, list, false);
        return new Pair<>(actualList, recoveryList);
    }

    /**
     * Both lists are passed through the compat adapter before being stored together in the
     * passageway. Only the actual list continues downstream.
     */
    private Observable persist(Pair pair) {
        List actualList = (List<BaseShortCutViewV2>) pair.first;
        List recoveryList = (List<BaseShortCutViewV2>) pair.second;
        ShortCutV1Compat.compatV1AdaptShortCut2(context, actualList, 1);
        ShortCutV1Compat.compatV1AdaptShortCut2(context, recoveryList, 1);
        ShortCutPassageway.getInstance().setSecondaryCards(actualList, recoveryList);
        return Observable.just(actualList);
    }

    private List<BaseShortCutViewV2> buildList(List<BaseShortCutViewV2> source,
                                               List<BaseShortCutViewV2> added,
                                               boolean sorted) {
        // Non-showable cards are dropped from both sides before marking, so a hidden added card
        // never marks a source card as state 1.
        List<BaseShortCutViewV2> list = CollectionUtils2.filterCopy(source, ShortCutUtils::isShowable);
        markStatus(list, CollectionUtils2.filterCopy(added,
                ShortCutUtils::isShowable));
        if (sorted) {
            sortByPriority(list);
        }
        return list;
    }

    /**
     * 读取passageway副本通道中的卡片列表，为空时从仓储加载.
     *
     * @return 卡片列表
     */
    private Observable<List<BaseShortCutViewV2>> loadSecondary() {
        // Observable.just reads the channel when buildObservable runs, that is, on the caller's
        // thread at execute time and not later on the subscribe scheduler. Only the repository
        // fallback in flatMap runs after subscription.
        return Observable.just(ShortCutPassageway.getInstance().getSecondaryCardsCopy())
                .flatMap(baseShortCutViewV2List -> fallbackSecondary(baseShortCutViewV2List));
    }

    /**
     * Either branch emits a list, so zip always receives a value from this side unless the
     * repository fails.
     */
    private Observable fallbackSecondary(List list) {
        if (CollectionUtils2.isEmpty(list)) {
            return repository.loadShortCuts();
        } else {
            return Observable.just(list);
        }
    }

    /**
     * 读取passageway三级通道中的卡片列表，为空时从仓储加载.
     *
     * @return 卡片列表
     */
    private Observable<List<BaseShortCutViewV2>> loadTertiary() {
        return Observable.just(ShortCutPassageway.getInstance().getTertiaryCards())
                .flatMap(baseShortCutViewV2List -> fallbackTertiary(baseShortCutViewV2List));
    }

    /**
     * Same fallback as the secondary channel: an empty tertiary list is replaced by the
     * repository's shortcuts.
     */
    private Observable fallbackTertiary(List list) {
        if (CollectionUtils2.isEmpty(list)) {
            return repository.loadShortCuts();
        } else {
            return Observable.just(list);
        }
    }

    /**
     * State 1 means the card's unique id occurs in other, and 2 means it does not. For example,
     * source ids A and B with other holding only B gives A→2 and B→1. If either list is empty, no
     * state is touched and earlier states remain.
     */
    private void markStatus(List<BaseShortCutViewV2> source, List<BaseShortCutViewV2> other) {
        if (CollectionUtils2.isEmpty(source) || CollectionUtils2.isEmpty(other)) {
            return;
        }

        HashMap<String, BaseShortCutViewV2> keyMap = toKeyMap(other);

        for (BaseShortCutViewV2 baseShortCutView : source) {
            if (keyMap.get(baseShortCutView.getData().getUniqueId()) == null) {
                baseShortCutView.getData().setShowState(2);
            } else {
                baseShortCutView.getData().setShowState(1);
            }
        }
    }

    /**
     * Keyed by unique id. On duplicate ids the later card replaces the earlier, which does not
     * affect markStatus because it checks presence only.
     */
    private HashMap<String, BaseShortCutViewV2> toKeyMap(List<BaseShortCutViewV2> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return new HashMap<>(0);
        }
        HashMap<String, BaseShortCutViewV2> result = new HashMap<>();
        for (BaseShortCutViewV2 baseShortCutView : list) {
            result.put(baseShortCutView.getData().getUniqueId(), baseShortCutView);
        }
        return result;
    }

    /**
     * 数据库中已有的卡片排在前面，其余卡片按名称排序，类型为2的卡片按序号排在最后.
     *
     * @param list 卡片列表
     */
    private void sortByPriority(List<BaseShortCutViewV2> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return;
        }
        // Type-2 cards sort after every other card and among themselves by ascending order value.
        // Other cards compare by show name with a Chinese-locale collator. For example, [type 2
        // order 5, 'B', type 2 order 3, 'A'] sorts to A, B, order 3, order 5.
        Comparator<BaseShortCutViewV2> comparator = (lhs, rhs) -> {
            Collator instance = Collator.getInstance(Locale.CHINA);
            if (lhs.getData().getType() == 2 && rhs.getData().getType() != 2) {
                return 1;
            }
            if (lhs.getData().getType() != 2 && rhs.getData().getType() == 2) {
                return -1;
            }
            if (lhs.getData().getType() == 2 && rhs.getData().getType() == 2) {
                return lhs.getData().getOrder() - rhs.getData().getOrder();
            }
            return instance.compare(lhs.getData().getShowName(), rhs.getData().getShowName());
        };
        // systemProcessed collects cards matching a database row, in database order. removeList
        // starts as all cards and ends as those without a row. addList records the matches so they
        // can be taken out of removeList after matching.
        List<BaseShortCutViewV2> systemProcessed = new ArrayList<>();
        List<BaseShortCutViewV2> removeList = new ArrayList<>(list);
        List<BaseShortCutViewV2> addList = new ArrayList<>();

        new WidgetShortCutBuilder().loadShortCuts().subscribe(new Subscriber<List<DbShortCutV2>>() {

            @Override
            public void onCompleted() {
                // Final order: database-matched cards first in database order, then the remaining
                // cards by the comparator. The caller's list is then rewritten in place.
                Collections.sort(removeList, comparator);
                systemProcessed.addAll(removeList);

                list.clear();
                list.addAll(systemProcessed);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<DbShortCutV2> newShowable) {
                onDbShortCuts(newShowable);
            }

            public void onDbShortCuts(List<DbShortCutV2> newShowable) {
                for (DbShortCutV2 data : newShowable) {
                    // Each database row is mapped to a widget key, and every card whose unique id
                    // equals that key is taken as matched.
                    String key = WidgetShortCutMapper.getWidgetKey(sorter.transformDbToWidgetEntity(data));
                    for (BaseShortCutViewV2 card : list) {
                        if (key.equals(card.getData().getUniqueId())) {
                            systemProcessed.add(card);
                            addList.add(card);
                        }
                    }
                }
                // Matched cards are removed from removeList so that onCompleted does not add them
                // a second time.
                for (BaseShortCutViewV2 view : addList) {
                    removeList.remove(view);
                }
            }
        });
    }
}

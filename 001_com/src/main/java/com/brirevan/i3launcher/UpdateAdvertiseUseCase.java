/*
 * Migrates advertise cards (type 2) when the stored advertise version changes. Four steps run in
 * sequence through concat: the version check, then finding the order of the lowest-ordered
 * non-advertise record, then loading fresh advertise cards and merging their orders with the
 * stored ones, and finally deleting the stored advertise records before saving the fresh list. The
 * steps share state through the lastPosition, advertiseList and newAdvertiseList fields, so each
 * depends on the earlier ones having run.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * <p>更新广告
 * <p/>
 * 1. 检测版本是否变化
 * <p/>
 * 2. 异步更新最后一普通卡片位置
 * <p/>
 * 3. 同步计算升级后卡片列表
 * <p/>
 * 4. 异步更新 db 卡片
 */
public class UpdateAdvertiseUseCase extends UseCase<Boolean, Void> {

    private static final String TAG = "UpdateAdvertiseUseCase";
    private final ShortCutRepository shortCutRepository;

    /**
     * 最后一个普通卡片的位置
     */
    private int lastPosition = 0;

    /**
     * Holds views built from the stored advertise records in assignOrder; these are the records
     * that get deleted and whose cached images are cleared. Items are only ever added, so the
     * field accumulates across runs of the same instance.
     */
    private List<BaseShortCutViewV2> advertiseList = new ArrayList<>();

    private List<BaseShortCutViewV2> newAdvertiseList = new ArrayList<>();

    /**
     * 广告卡片转换器
     */
    private AdvertiseShortCutHandler shortCutConverter = new AdvertiseShortCutHandler
            (new AdvertiseShortCutMapper());

    public UpdateAdvertiseUseCase(ShortCutRepository shortCutRepository) {
        this.shortCutRepository = shortCutRepository;
    }

    /**
     * 更新广告
     *
     * @param unused 空
     *
     * @return True 更新成功
     */
    @Override
    protected Observable<Boolean> buildObservable(Void unused) {
        // The four Observables are built here in this order. checkVersionChanged does its
        // preference reads and its write during this call, while concat subscribes to the steps
        // one after another as each completes.
        List<Observable<Boolean>> sourceList = new ArrayList<>();
        sourceList.add(checkVersionChanged());
        sourceList.add(updateLastPosition());
        sourceList.add(loadAndMerge());
        sourceList.add(updateDbInsert());
        return Observable.concat(sourceList)
                .flatMap(succeed -> {
                    // A false from any step becomes an error here, so later steps are not
                    // subscribed and the subscriber gets onError. The reduce below therefore only
                    // ever sees true and emits a single true.
                    if (!succeed) {
                        return Observable.error(new RuntimeException("UpdateAdvertises but tasks "
                                + "failed"));
                    }
                    return Observable.just(true);
                })
                .reduce(true, (result, item) -> result && item)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 异步更新 最后一普通卡片位置
     */
    private Observable<Boolean> updateLastPosition() {
        return shortCutRepository.loadDbShortCuts()
                .flatMap(dbCardLists -> sortAndFindLastPosition(dbCardLists));
    }

    /**
     * order 从大到小排序，从末尾开始查找第一个普通卡片的位置
     */
    private Observable sortAndFindLastPosition(List<DbShortCutV2> dbCardLists) {
        // The list is sorted in place from highest to lowest order, so scanning from the end
        // visits the lowest orders first. For example, orders 5 (advertise), 3 and 1 give
        // lastPosition 1. If every record is an advertise or the list is empty, lastPosition keeps
        // its previous value, which is 0 on the first run.
        Collections.sort(dbCardLists, (lastMsg, nextMsg) -> nextMsg.getOrder() - lastMsg.getOrder());
        for (int i = dbCardLists.size() - 1; i >= 0; i--) {
            int type = dbCardLists.get(i).getShortCutType();
            // 类型 2 为广告
            if (type != 2) {
                lastPosition = dbCardLists.get(i).getOrder();
                break;
            }
        }
        Logger.debug(TAG, "最后一个不是广告的位置 ：" + lastPosition);
        return Observable.just(true);
    }

    /**
     * 修改为最新位置
     */
    private void assignOrder(List<BaseShortCutViewV2> advertiseLists, List<DbShortCutV2>
            dbAdvertiseLists) {
        // Each database record is converted into advertiseList. Then every fresh advertise is
        // touched once: a matching unique id takes the stored order, any other is shifted by
        // lastPosition. With lastPosition 4, an unmatched order 1 becomes 5. No records leaves
        // orders as loaded.
        for (int i = 0; i < dbAdvertiseLists.size(); i++) {
            DbShortCutV2 dbAdvertiseList = dbAdvertiseLists.get(i);
            advertiseList.add(shortCutConverter.toView(dbAdvertiseList));
        }
        for (int j = 0; j < advertiseLists.size(); j++) {
            BaseShortCutViewV2 advertise = advertiseLists.get(j);
            DbShortCutV2 matched = null;
            for (int i = 0; i < dbAdvertiseLists.size(); i++) {
                DbShortCutV2 dbAdvertiseList = dbAdvertiseLists.get(i);
                if (dbAdvertiseList.getUniqueId().equals(advertise.getData().getUniqueId())) {
                    matched = dbAdvertiseList;
                    break;
                }
            }
            if (matched != null) {
                // Advertise 的位置和数据库的一样
                advertise.getData().setOrder(matched.getOrder());
            } else if (!dbAdvertiseLists.isEmpty()) {
                // 不一样则位置往后排
                advertise.getData().setOrder(lastPosition + advertise.getData().getOrder());
            }
        }
    }

    /**
     * 异步更新广告数据
     *
     * @return True 更新成功
     */
    private Observable<Boolean> updateDbInsert() {
        // The delete must report true before the fresh list is saved. A false from the delete is
        // passed on and fails the whole run.
        return shortCutRepository.removeShortCuts(advertiseList)
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> saveAndInsert(aBoolean));
    }

    /**
     *  保存数据
     *
     * @return True 保存成功
     */
    private Observable saveAndInsert(Boolean aBoolean) {
        if (aBoolean) {
            // Cached images are deleted for the old advertise views built in assignOrder, before
            // the fresh list is saved.
            for (BaseShortCutViewV2 shortCutView : advertiseList) {
                shortCutConverter.deleteCachedImage(shortCutView);
            }
            return shortCutRepository.saveShortCuts(newAdvertiseList).subscribeOn(Schedulers.io());
        } else {
            return Observable.just(false);
        }
    }

    /**
     * 检测版本号是否发生变化
     *
     * @return True 为版本变化
     */
    private Observable<Boolean> checkVersionChanged() {
        if (!NoWidgetShortCutViewsManager.getInstance().isLegacyEnabled()) {
            // 不允许兼容时不转换
            return Observable.just(false);
        }
        String currentVersion = SharedManager.getInstance(AppContext.getAppContext()).getString
                ("advertise_currentVersion", null);
        String lastVersion = SharedManager.getInstance(AppContext.getAppContext()).getString(
                "advertise_lastVersion", null);
        Logger.debug(TAG, "currentVersion " + currentVersion + " lastVersion " + lastVersion);
        // A non-empty current version that equals the last one, or that has no last version
        // recorded, returns false without writing. In any other case the current version, possibly
        // null, is saved as the last one and true is returned. For example, current b with last a
        // saves b and proceeds.
        if (!StringUtil2.isEmpty(currentVersion)) {
            if (currentVersion.equals(lastVersion) || StringUtil2.isEmpty(lastVersion)) {
                return Observable.just(false);
            }
        }
        SharedManager.getInstance(AppContext.getAppContext()).saveString(
                "advertise_lastVersion", currentVersion);
        return Observable.just(true);
    }

    /**
     * 将异步的 广告数据和 DB 中数据并行加载到内存中，然后合并
     *
     * @return True : 更新成功
     */
    private Observable<Boolean> loadAndMerge() {

        Observable<List<BaseShortCutViewV2>> advertiseShortCutsObservable = shortCutConverter
                .loadAdvertiseShortCuts();

        Observable<List<DbShortCutV2>> dbShortCutsObservable = shortCutRepository
                .loadDbShortCutsByType(2);

        // zip waits for one emission from each source and merges them as a pair.
        return Observable.zip(advertiseShortCutsObservable, dbShortCutsObservable, (advertiseLists,
                                                                                  dbAdvertiseLists) -> mergeLists(advertiseLists, dbAdvertiseLists));
    }

    /**
     * 合并 升级后的广告数据 与老版本广告卡片数据
     */
    private Boolean mergeLists(List<BaseShortCutViewV2> advertiseLists, List<DbShortCutV2>
                                       dbAdvertiseLists) {
        // With no fresh advertise cards this step returns false, which stops the run before any
        // deletion.
        if (CollectionUtils2.isEmpty(advertiseLists)) {
            return false;
        }
        assignOrder(advertiseLists, dbAdvertiseLists);
        // newAdvertiseList now refers to the loaded list itself, with orders already adjusted by
        // assignOrder.
        newAdvertiseList = advertiseLists;
        return true;
    }

}

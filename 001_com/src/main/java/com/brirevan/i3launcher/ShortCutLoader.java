/*
 * Re-runs conversion over a card list for a given package name, replacing or dropping cards as
 * needed and emitting the surviving list. Each card goes through the ShortCutConvertHandler chain.
 * convertIfNeed2 then compares the old and converted cards by showability to decide whether to
 * keep the old card, swap in the new one, or remove the old record. Removals and the new record's
 * save go through the repository. Cards that end up as InvalidShortCutView are filtered out before
 * toList.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * <p>RefreshAdvertiseWhenAppInstallUseCase 刷新安装的包</p>
 * <p/>
 * 遍历当前卡片视图，找到存在有来源包 applicationPackage 的卡片，对其进行刷新；
 */
public class ShortCutLoader extends UseCase<List<BaseShortCutViewV2>, Pair<List<BaseShortCutViewV2>, String>> {

    private final ShortCutRepository shortCutRepository;
    private final ShortCutConvertHandler convertHandler;
    private final String tag = "RefreshAdvertiseWhenAppInstallUseCase";

    public ShortCutLoader(ShortCutRepository shortCutRepository,
                          ShortCutConvertHandler convertHandler) {
        this.shortCutRepository = shortCutRepository;
        this.convertHandler = convertHandler;
    }

    /**
     * @param listAndInstallPkgName 当前的卡片列表、安装的包名
     *
     * @return 刷新后的卡片列表，不含无效卡片
     */
    @Override
    protected Observable<List<BaseShortCutViewV2>> buildObservable(Pair<List<BaseShortCutViewV2>, String> listAndInstallPkgName) {
        // An empty list or an empty package name short-circuits: the list is emitted as given,
        // with no conversion and no database change.
        if (CollectionUtils2.isEmpty(listAndInstallPkgName.first)) {
            return Observable.just(listAndInstallPkgName.first);
        }

        if (TextUtils.isEmpty(listAndInstallPkgName.second)) {
            return Observable.just(listAndInstallPkgName.first);
        }

        List<BaseShortCutViewV2> currentList = listAndInstallPkgName.first;
        String installPackage = listAndInstallPkgName.second;
        Logger.debug(tag, "RefreshAdvertiseWhenAppInstallUseCase installPackageName: " + installPackage);
        // concatMap handles one card at a time and keeps input order, so the output order matches
        // the input minus the filtered cards.
        return Observable.from(currentList)
                .concatMap(final_item -> convertView(installPackage, final_item))
                .filter(tempData -> !(tempData instanceof InvalidShortCutView))
                .toList();
    }

    private Observable convertView(final String installPackageName, final BaseShortCutViewV2
            final_item) {
        return convertAsync(final_item, installPackageName);
    }

    private Observable<BaseShortCutViewV2> convertAsync(BaseShortCutViewV2 shortCutView, String installPackageName) {

        // Cards that are already invalid skip the chain, and the filter in buildObservable then
        // drops them.
        if (shortCutView instanceof InvalidShortCutView) {
            return Observable.just(shortCutView);
        }

        // fromCallable runs the handler chain on the subscribing thread, and observeOn moves the
        // comparison and the repository calls onto io.
        return Observable.fromCallable((Callable<BaseShortCutViewV2>) () -> convertCard(shortCutView, installPackageName))
                .observeOn(Schedulers.io())
                .flatMap(newView -> convertIfNeed2(shortCutView, newView));
    }

    private BaseShortCutViewV2 convertCard(BaseShortCutViewV2 shortCutView, String installPackageName) throws Exception {
        return convertHandler.convert(shortCutView, installPackageName);
    }

    private Observable convertIfNeed2(BaseShortCutViewV2 oldMsg, BaseShortCutViewV2 final_item) {
        Logger.debug(tag, "convertIfNeed() -> 卡片转换操作，当前卡片为: " + oldMsg);
        boolean _oldMsgValid = ShortCutUtils.isShowable(oldMsg);
        boolean _newMsgValid;

        // There are four outcomes. The same instance that is still showable is kept with no
        // database work. If old and new are both unshowable, the old record is deleted and an
        // InvalidShortCutView is emitted. If the old card is showable but the new one is not, the
        // old card is kept. A showable new card replaces the old record. The same instance that is
        // unshowable counts as both unshowable.
        if (final_item == oldMsg) {
            if (_oldMsgValid) {
                Logger.debug(tag, "convertIfNeed() -> 卡片转换前后一致，且合法");
                return Observable.just(oldMsg);
            } else {
                _newMsgValid = _oldMsgValid;
            }
        } else {
            _newMsgValid = ShortCutUtils.isShowable(final_item);
        }

        if (!_oldMsgValid && !_newMsgValid) {
            Logger.debug(tag, "convertIfNeed() -> 卡片转换前后都不合法，删除老记录，不展示卡片");
            return shortCutRepository.removeShortCuts(
                    CollectionUtils2.listOfNonNull(oldMsg))
                    .flatMap(result -> Observable.just(new InvalidShortCutView()));
        } else if (_oldMsgValid && !_newMsgValid) {
            Logger.debug(tag, "convertIfNeed() -> 转换后的卡片不合法，保留老记录，继续展示新卡片");
            return Observable.just(oldMsg);
        } else {
            Logger.debug(tag, "convertIfNeed() -> 转换后的卡片合法，删除老记录，插入新纪录，展示新卡片");
            // The old record is deleted first. The new card is emitted only after that delete
            // emits, and doOnNext then starts the new card's save in the background.
            return shortCutRepository.removeShortCuts(
                    CollectionUtils2.listOfNonNull(oldMsg))
                    .flatMap(result -> Observable.just(final_item))
                    .doOnNext(finalCardView -> updateDb(finalCardView));
        }
    }

    private void updateDb(BaseShortCutViewV2 finalCardView) {
        if (finalCardView == null) {
            return;
        }
        ArrayList<BaseShortCutViewV2> cardViewAdds = new ArrayList<>(1);
        cardViewAdds.add(finalCardView);
        // A one-element list is saved on an io thread without waiting, and the emitted card does
        // not depend on this save succeeding.
        shortCutRepository.saveShortCuts(cardViewAdds)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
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
}

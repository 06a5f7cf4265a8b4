/*
 * Removes the cards of a just-uninstalled package from a given card list. The input pair carries
 * the list and the package name. If the list is empty or the name is empty, the same list is
 * emitted at once. Otherwise a filtered copy is computed and emitted when the observable is
 * subscribed.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import rx.Observable;

/**
 * delete short cuts when app uninstall use case[UseCase]
 */
public class DeleteShortCutsWhenAppUninstallUseCase extends UseCase<List<BaseShortCutViewV2>,
        Pair<List<BaseShortCutViewV2>, String>> {

    private final String TAG = "DeleteShortCutsWhenAppUninstallUseCase";


    @Override
    protected Observable<List<BaseShortCutViewV2>>
    buildObservable(Pair<List<BaseShortCutViewV2>, String> data) {
        // Both early returns hand back the caller's own list instance, unfiltered, so non-showable
        // cards stay in it.
        if (CollectionUtils2.isEmpty(data.first)) {
            return Observable.just(data.first);
        }

        if (TextUtils.isEmpty(data.second)) {
            return Observable.just(data.first);
        }

        List<BaseShortCutViewV2> list = data.first;
        String uninstallPackageName = data.second;

        Logger.d(TAG, "RefreshAdvertiseWhenAppInstallUseCase uninstallPackageName: " + uninstallPackageName);
        Observable<List<BaseShortCutViewV2>> observable = Observable.fromCallable(() ->
                CollectionUtils2.filterCopy(list,
                        baseShortCutView -> {
                            // Keep rule for each card: drop it if it is not showable, and keep it
                            // if its package differs. Of the uninstalled package's cards, only
                            // type 2 is kept. For example, a showable type-1 card of that package
                            // is dropped, and a type-2 one stays.
                            if (!ShortCutUtils.isShowable(baseShortCutView)) {
                                return false;
                            }

                            if (!TextUtils.equals(baseShortCutView.getData().getPackageName(),
                                    uninstallPackageName)) {
                                return true;
                            }

                            if (baseShortCutView.getData().getType() == 2) {
                                return true;
                            }
                            return false;
                        }));
        return observable;
    }

}

/*
 * Produces advertisement shortcut views and leaves view-to-row conversion to the
 * AdvertiseShortCutMapper held in source. loadShortCuts reads locally stored advertise parameters
 * on the IO scheduler and maps each one to a local view. loadAdvertiseShortCuts reads advertise
 * data through getAdvertiseData and concatenates one observable per parameter into a single list.
 * deleteCachedImage removes the image cached under a view's package name.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;

public class AdvertiseShortCutHandler extends BaseShortCutHandler<AdvertiseShortCutMapper> {

    private final String TAG = "AdvertiseController";
    private final AdvertiseDataSource advertiseRepository;

    public AdvertiseShortCutHandler(AdvertiseShortCutMapper mapper) {
        super(mapper);
        // The data source is built from the globally held application context, not from a context
        // passed in by the caller.
        this.advertiseRepository = new AdvertiseDataSource(ContextHolder2.getAppContext());
    }

    @Override
    public Observable<List<BaseShortCutViewV2>> loadShortCuts() {
        // Only the subscription to the local data moves to the IO scheduler, and the flatMap step
        // runs on whichever thread emits the parameters.
        return advertiseRepository.getLocalAdvertiseData()
                .subscribeOn(RxSchedulers.io())
                .flatMap(this::loadShortCutsAsync);
    }

    private List<BaseShortCutViewV2> convertAdvertiseParams(List<AdvertiseParam> list) throws Exception {
        return CollectionUtils2.mapList(list, source::createLocalView);
    }

    private Observable<List<BaseShortCutViewV2>> loadShortCutsAsync(List<AdvertiseParam> list) {
        // Running the mapping inside fromCallable turns an exception from createLocalView into an
        // onError on the returned stream.
        return Observable.fromCallable(() -> convertAdvertiseParams(list));
    }

    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 dataEntity) {
        return source.toView(dataEntity);
    }

    public void deleteCachedImage(BaseShortCutViewV2 view) {
        // The cached image is looked up by the view's package name, so it is found only if the
        // image was downloaded under that same name.
        File imageFile = AdvertiseImageUtil.getImageFile(view.getData().getPackageName());
        if (imageFile.exists() && imageFile.isFile()) {
            if (imageFile.delete()) {
                Logger.debug(TAG, "广告图片缓存删除成功");
            }
        }
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 view) {
        return source.toDbShortCut(view);
    }

    /**
     * Unlike loadShortCuts, this uses getAdvertiseData and createAdvertiseObservable.
     */
    public Observable<List<BaseShortCutViewV2>> loadAdvertiseShortCuts() {
        return advertiseRepository.getAdvertiseData()
                .flatMap(this::buildShortCuts);
    }

    private Observable<List<BaseShortCutViewV2>> buildShortCuts(List<AdvertiseParam> list) {
        // A null parameter list yields a single empty list instead of an error.
        if (list == null) {
            return Observable.just(new ArrayList<>(0));
        }

        // Holds the observables from createAdvertiseObservable, which are passed to concat.
        List views = new ArrayList<>();
        for (AdvertiseParam param : list) {
            views.add(source.createAdvertiseObservable(param));
        }
        // concat subscribes to the per-parameter observables one after another, so the result
        // keeps the order of list, and toList emits once after all of them complete.
        return Observable.concat(views)
                .toList();
    }
}

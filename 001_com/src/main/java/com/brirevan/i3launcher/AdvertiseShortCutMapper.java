package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseParam;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

/**
 * Maps advertise rows and AdvertiseParam entries to AdvertiseShortCutView, or to
 * InvalidShortCutView when data or image is missing.
 */
public class AdvertiseShortCutMapper implements ShortCutMapper {
    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 dbShortCut) {
        // Both values come from the extra JSON that buildExtraData wrote.
        String showName = (String) JSONUtil.get(dbShortCut.getExtra(), "showName");
        String packageName = (String) JSONUtil.get(dbShortCut.getExtra(), "packageName");
        
        ImageView imageView = new ImageView(ContextHolder2.getAppContext());
        imageView.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ScreenUtil.dpToPx(64.0F)
            ))
		;
        
        // The file is decoded on the calling thread. If decodeFile returns null, the ImageView
        // stays empty and the view is still created.
        imageView.setImageBitmap(
            BitmapFactory.decodeFile(AdvertiseImageUtil.getImageFile(packageName).getAbsolutePath()));
		
        // The type comes from the stored row and showState is 2. The package name is used both as
        // the id suffix and as the target package.
        return new AdvertiseShortCutView(
            new ShortCutDataV2(dbShortCut.getOrder(), showName, dbShortCut.getShortCutType(), 2,
                               packageName, dbShortCut.getExtra(), packageName),
            imageView
        );
    }

        /**
         * The stored id already carries the type prefix from ShortCutDataV2.
         */
        @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView) {
        return new DbShortCutV2(
            shortCutView.getData().getUniqueId(),
            shortCutView.getData().getOrder(),
            shortCutView.getData().getType(),
            shortCutView.getData().getExtra()
        );
    }

    /**
     * Nothing is emitted until a subscriber arrives and the download callback runs.
     */
    public Observable<BaseShortCutViewV2> createAdvertiseObservable(AdvertiseParam advertiseParam) {
        AdvertiseShortCutMapper mapper = this;
        return Observable.create((Observable.OnSubscribe<BaseShortCutViewV2>) subscriber -> {
            mapper.loadImageThenEmit(advertiseParam, (Subscriber<BaseShortCutViewV2>) subscriber);
        });
    }

    private void loadImageThenEmit(
        AdvertiseParam advertiseParam, Subscriber<BaseShortCutViewV2> subscriber
    ) {
        String extraData = buildExtraData(advertiseParam);
        
        // Both an image URL and extra data are required. Otherwise one InvalidShortCutView is
        // emitted, so the stream still completes with a single item.
        if (!StringUtil2.isEmpty(advertiseParam.getImage()) && 
            !StringUtil2.isEmpty(extraData)) {
            AdvertiseImageUtil.downloadImage(
                ContextHolder2.getAppContext(),
                advertiseParam.getImage(),
                advertiseParam.getPackageName() + "_image.jpg",
                () -> {
                    ImageView imageView = AdvertiseImageUtil.createImageView(
                        advertiseParam.getPackageName());
                    // No usable image after the download, so an invalid view is emitted instead.
                    if (imageView == null) {
                        subscriber.onNext(new InvalidShortCutView());
                        subscriber.onCompleted();
                    } else {
                        // A freshly downloaded advertise gets type 2 and showState 1.
                        // createLocalView uses showState 2.
                        subscriber.onNext(
                            new AdvertiseShortCutView(
                                new ShortCutDataV2(
                                    advertiseParam.getSort(),
                                    advertiseParam.getShowName(),
                                    2,
                                    1,
                                    advertiseParam.getPackageName(),
                                    extraData,
                                    advertiseParam.getPackageName()
                                ),
                                imageView
                            )
                        );
                        subscriber.onCompleted();
                    }
                }
            );
        } else {
            subscriber.onNext(new InvalidShortCutView());
            subscriber.onCompleted();
        }
    }

    /**
     * Builds the view without downloading, from an image saved earlier. It returns an invalid view
     * when there is no image or no extra data.
     */
    public BaseShortCutViewV2 createLocalView(AdvertiseParam advertiseParam) {
        ImageView imageView = AdvertiseImageUtil.createImageView(advertiseParam.getPackageName());
        String extraData = buildExtraData(advertiseParam);
        
        return (StringUtil2.isEmpty(extraData) || imageView == null) ? 
            new InvalidShortCutView() : 
            new AdvertiseShortCutView(
                new ShortCutDataV2(
                    advertiseParam.getSort(),
                    advertiseParam.getShowName(),
                    2,
                    2,
                    advertiseParam.getPackageName(),
                    extraData,
                    advertiseParam.getPackageName()
                ),
                imageView
            );
    }

    /**
     * The keys match what AdvertiseShortCutView and toView read back.
     */
    private String buildExtraData(AdvertiseParam advertiseParam) {
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put(AdvertiseShortCutView.EXTRA_ADVERTISE_DATA_KEY, advertiseParam.getInnerUrl());
        extraMap.put(AdvertiseShortCutView.EXTRA_PACKAGE_NAME, advertiseParam.getPackageName());
        extraMap.put("showName", advertiseParam.getShowName());
        
        // The map was filled first, so the JSON keeps the original show name. Only later readers
        // of advertiseParam see "".
        if (StringUtil2.isEmpty(advertiseParam.getShowName())) {
            advertiseParam.setShowName("");
        }
        
        return JSONUtil.toJSON(extraMap);
    }
}

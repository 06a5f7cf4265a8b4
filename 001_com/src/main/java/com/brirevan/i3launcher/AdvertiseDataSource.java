package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseParam;
import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseResponse;
import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseShortCutProxy;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;

/**
 * Serves the advertise list from the network at most once per 24 hours, and otherwise from the
 * SharedManager cache.
 */
public class AdvertiseDataSource {
    private static final String TAG = "AdvertiseDataSource";
    private final AdvertiseShortCutProxy proxy;
    private final Context context;

    public AdvertiseDataSource(Context context) {
        proxy = new AdvertiseShortCutProxy(context);
        this.context = context;
    }

    public Observable<List<AdvertiseParam>> getAdvertiseData() {
        // A missing timestamp reads as 0, so the first call always goes to the network.
        long lastRefreshTime = SharedManager.getInstance(context).getLong("advertise_time", 0L);
        long timeSinceRefresh = System.currentTimeMillis() - lastRefreshTime;
        
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. If the clock moved back, the difference is negative
        // and the cache is used.
        if (timeSinceRefresh >= 24 * 60 * 60 * 1000L) {
            Logger.debug(TAG, "获取最新的广告");
            return fetchFromNetwork();
        } else {
            Logger.debug(TAG, "没有到刷新时间，获取本地缓存");
            return getLocalAdvertiseData();
        }
    }

    private Observable<List<AdvertiseParam>> fetchFromNetwork() {
        AdvertiseDataSource dataSource = this;
        return proxy.getAdvertiseInfoFromHttp().flatMap(response -> dataSource.handleResponse(response));
    }

    /**
     * The list, the fetch time and the version are all saved before emitting. The time is written
     * only here, so a failed fetch leaves the old time and the next call tries again.
     */
    private Observable handleResponse(AdvertiseResponse response) {
        int version = response.getData().getVersion();
        List<AdvertiseParam> advertiseParamList = response.getData().getAdvertiseParamList();
        String json = JSONUtil.toJSON(advertiseParamList);
        
        Logger.debug(TAG, "getAdvertiseInfoFromNet : " + json);
        
        SharedManager.getInstance(context).saveString("advertise_json", json);
        SharedManager.getInstance(context).saveLong("advertise_time", System.currentTimeMillis());
        SharedManager.getInstance(context).saveString("advertise_currentVersion",
                                                      String.valueOf(version));
        
        return Observable.just((Object) advertiseParamList);
    }

    /**
     * A missing or empty cache gives an empty list, not null.
     */
    public Observable<List<AdvertiseParam>> getLocalAdvertiseData() {
        String json = SharedManager.getInstance(context).getString("advertise_json", null);
        Logger.debug(TAG, "getAdvertiseInfoFromLocal " + json);
        
        if (StringUtil2.isEmpty(json)) {
            return Observable.just((List<AdvertiseParam>) new ArrayList<AdvertiseParam>(0));
        }
        
        return Observable.just(
            (List<AdvertiseParam>) JSONUtil.toCollection(json, List.class,
                                                         AdvertiseParam.class)
        );
    }
}

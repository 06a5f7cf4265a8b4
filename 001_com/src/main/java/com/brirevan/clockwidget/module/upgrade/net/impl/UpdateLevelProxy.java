/*
 * Fetches the watch's level from the operation server as an RxJava stream. getLevel reads the
 * device model, calls the Retrofit GetLevelService with the watch id and that model, unwraps the
 * NetBaseResult through ResponseMapper, and emits the integer level.
 */
package com.brirevan.clockwidget.module.upgrade.net.impl;

import android.content.Context;

import com.brirevan.clockwidget.module.upgrade.bean.LevelIntegralBean;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.AccountUtil;
import com.brirevan.i3launcher.DeviceInfo6;
import rx.Observable;
import rx.functions.Func1;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 手表等级 proxy
 */
public class UpdateLevelProxy extends BaseHttpService {
    public static final String TAG = "UpdateLevelProxy";
    
    private final GetLevelService levelService;

    public UpdateLevelProxy(Context context) {
        super(context);
        // The Retrofit service is built once here against the operation base URL and reused by
        // every getLevel call.
        levelService = httpClient.createService(ServerUrls.getOperationBaseUrl(this.context), GetLevelService.class);
    }

    /**
     * 获取手表等级
     */
    public Observable<Integer> getLevel() {
        // The seed string is ignored; it only starts the chain, so the model lookup and request
        // run on subscription, not when getLevel is called.
        return Observable.just("getLevel")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return DeviceInfo6.getModel();
                    }
                })
                .flatMap(new Func1<String, Observable<NetBaseResult<LevelIntegralBean>>>() {
                    @Override
                    public Observable<NetBaseResult<LevelIntegralBean>> call(String s) {
                        // Both values become path segments, for example watch id and model filling
                        // {watchId}/{model}.
                        return levelService.getLevelIntegral(AccountUtil.getWatchId(context), s);
                    }
                })
                .map(new ResponseMapper())
                .map(new Func1<LevelIntegralBean, Integer>() {
                    @Override
                    public Integer call(LevelIntegralBean levelIntegralBean) {
                        int level = levelIntegralBean.getLevel();
                        Logger.e("GetGrade","proxy:"+level);
                        Logger.debug(TAG, "getLevel from net level=" + level);
                        return level;
                    }
                });
    }

    public interface GetLevelService {
        /**
         * The leading slash makes Retrofit resolve this path from the host root, replacing any
         * path part of the base URL.
         */
        @GET("/operation/exp/getWatchScoreLevelInfo/{watchId}/{model}")
        Observable<NetBaseResult<LevelIntegralBean>> getLevelIntegral(@Path("watchId") String watchId, @Path("model") String model);
    }
}

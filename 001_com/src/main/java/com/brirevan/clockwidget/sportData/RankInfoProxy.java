/*
 * Wraps the sport service's season rank and daily goal endpoints as RxJava Observables for this
 * watch. The constructor builds the IRankInfoProxy implementation from the inherited httpClient
 * against the sport service base URL. Each public method fills a request body with the watch id
 * from WatchUtil, calls one endpoint, and maps the NetBaseResult reply down to its payload with
 * ResponseMapper. getTodaySportProfile turns the current day into a date string and hands it to
 * getSportProfile2, which also accepts any other date.
 */
package com.brirevan.clockwidget.sportData;

import android.content.Context;

import com.brirevan.clockwidget.data.CurrentRankInfo;
import com.brirevan.clockwidget.data.RankConfig;
import com.brirevan.clockwidget.data.SportProfile;
import com.brirevan.clockwidget.data.SportTargetBody;
import com.brirevan.clockwidget.data.WatchHistoryDanVoList;
import com.brirevan.clockwidget.data.WatchIdBody;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.BaseHttpService;
import rx.functions.Func1;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class RankInfoProxy extends BaseHttpService {

    public static final String TAG = "SportDataProxy";

    IRankInfoProxy rankInfoApi;

    /**
     * The yyyy-MM-dd pattern gives a four-digit year and two-digit month and day in the device's
     * default time zone; getTodaySportProfile sends that string as the body's date field.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public RankInfoProxy(Context context) {
        super(context);

        // Runs after super(context), since it reads httpClient and this.context, which are fields
        // the base class provides.
        rankInfoApi = httpClient.createService(ServerUrls.getSportServiceUrl(this.context),
                IRankInfoProxy.class);
    }

    public interface IRankInfoProxy {

        /**
         * 运动段位配置接口
         */
        @GET("/sport-service/sport/season/queryDanConfig")
        Observable<NetBaseResult<RankConfig>> getSportRankConfig();

        /**
         * 查询目前段位接口
         */
        @POST("/sport-service/sport/season/queryCurrentWatchDan")
        Observable<NetBaseResult<CurrentRankInfo>> getCurrentRankInfo(@Body WatchIdBody watchIdBody);

        /**
         * 查询历史段位接口
         */
        @POST("/sport-service/sport/season/queryHistoryDan")
        Observable<NetBaseResult<WatchHistoryDanVoList>> getHistoryRankInfo(@Body WatchIdBody watchIdBody);

        /**
         * 按日查询手表运动目标
         */
        @POST("/sport-service/sport/i25/queryWatchSportProfile")
        Observable<NetBaseResult<SportProfile>> getSportProfile(@Body SportTargetBody sportTargetBody);

    }

    public Observable<RankConfig> getRankConfig() {
        // The second map returns each RankConfig unchanged, so subscribers get the same object
        // that ResponseMapper produced.
        return rankInfoApi.getSportRankConfig()
                .map(new ResponseMapper<RankConfig>())
                .map(new Func1<RankConfig, RankConfig>() {
                    @Override
                    public RankConfig call(RankConfig body) {
                        return unwrapRankConfig(body);
                    }

                    public RankConfig unwrapRankConfig(RankConfig body) {
                        return body;
                    }
                });
    }

    /**
     * 查询目前段位接口
     */
    public Observable<CurrentRankInfo> getCurrentRankInfo2() {
        WatchIdBody watchIdBody = new WatchIdBody();
        // The watch id is read when this method runs, not when the Observable is later subscribed.
        watchIdBody.setWatchId(WatchUtil.getWatchId());
        return rankInfoApi.getCurrentRankInfo(watchIdBody)
                .map(new ResponseMapper<CurrentRankInfo>());
    }

    /**
     * 查询历史段位接口
     */
    public Observable<WatchHistoryDanVoList> getHistoryRankInfo2() {
        WatchIdBody watchIdBody = new WatchIdBody();
        watchIdBody.setWatchId(WatchUtil.getWatchId());
        return rankInfoApi.getHistoryRankInfo(watchIdBody)
                .map(new ResponseMapper<WatchHistoryDanVoList>());
    }

    /**
     * 按日查询手表运动目标
     */
    public Observable<SportProfile> getTodaySportProfile() {
        // The date is fixed when the method is called, so an Observable held past midnight still
        // asks for the day it was built on.
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        return getSportProfile2(date);
    }

    public Observable<SportProfile> getSportProfile2(String date) {
        SportTargetBody sportTargetBody = new SportTargetBody();
        sportTargetBody.setWatchId(WatchUtil.getWatchId());
        sportTargetBody.setDate(date);
        return rankInfoApi.getSportProfile(sportTargetBody)
                .map(new ResponseMapper<SportProfile>());
    }

}

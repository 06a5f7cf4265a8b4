package com.brirevan.i3launcher.net.watch.http.language;

import rx.Observable;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.net.watch.bean.language.PostWatchLanguageReq;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageConfigReq;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageConfigResp;
import com.brirevan.i3launcher.net.watch.bean.language.WatchLanguageFromAccount;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 手表端语言切换网络请求
 */
public interface ISwitchLanguageHttp {

    /**
     * 获取手表支持的语言列表
     */
    @POST("/base-service/watchLanguage/getConfig")
    Observable<NetBaseResult<SupportLanguageConfigResp>> getSupportLanguageConfig(@Body() SupportLanguageConfigReq req);

    /**
     * 获取手表绑定账号服务记录的手表当前语言选中的语言和语言选择时间
     */
    @GET("/watchaccount-service/watchaccount/id/{watchId}")
    Observable<NetBaseResult<WatchLanguageFromAccount>> getWatchAccountInfo(@Path("watchId") String watchId);

    /**
     * 提交选择结果
     */
    @POST("/watchaccount-service/watchaccount/update/watchLanguage")
    Observable<NetBaseResult<Object>> postWatchLanguageSetting(@Body() PostWatchLanguageReq req);
}

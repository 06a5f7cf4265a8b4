package com.brirevan.i3launcher.other.pullupshortcuts.serve;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.SportShortCutInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 运动入口接口
 */
public interface SportApi {

    /**
     * 请求运动入口数据
     */
    @POST("/sport-service/energyRing/home")
    Observable<NetBaseResult<SportShortCutInfo>> getSportShortCutsInfo(@Body WatchIdDto json);
}

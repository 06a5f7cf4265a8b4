package com.brirevan.i3launcher.net.http;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.i3launcher.data.bean.WatchLockedMessageBean;
import com.brirevan.i3launcher.data.bean.WatchLockedMessageRequest;
import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 离线通知
 */
public interface IWatchLockedHttp {

    /**
     * 手表遗留信息接口
     */
    @POST("/findWatch/getLeaveMessage")
    Observable<NetBaseResult<WatchLockedMessageBean>> getLeaveMessage(@Body WatchLockedMessageRequest request);

}

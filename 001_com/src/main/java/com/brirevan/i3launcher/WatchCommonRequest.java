/*
 * Fetches server time and message details. Each method builds an IWatchCommonHttp service on the
 * address from WatchIdHelper.getWatchId, which is ServerUrls.getServerUrl, and maps the result
 * through ResponseMapper.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.data.bean.WatchMessage;
import com.brirevan.i3launcher.net.http.IWatchCommonHttp;
import rx.Observable;

/**
 * 服务相关
 *
 */
public class WatchCommonRequest extends BaseHttpService {

    public WatchCommonRequest(Context context) {
        super(context);
    }

    /**
     * 获取服务器时间
     */
    public Observable<String> getServerTime2(){
        // The base address comes from WatchIdHelper, not from any watch id.
        IWatchCommonHttp watchCommonHttp
                = httpClient.createService(WatchIdHelper.getWatchId(context), IWatchCommonHttp.class);

        // The result goes through ResponseMapper. joinBetaVersion returns its service stream
        // without that step.
        return watchCommonHttp.getServerTime()
                .map(new ResponseMapper<>());

    }

    /**
     * 获取消息详情
     *
     * @param watchId 手表id
     * @param msgType 消息类型
     */
    public Observable<WatchMessage> getMessageInfo2(String watchId, int msgType){
        IWatchCommonHttp watchCommonHttp
                = httpClient.createService(WatchIdHelper.getWatchId(context), IWatchCommonHttp.class);
        // The watchId parameter goes into the request itself; it plays no part in choosing the
        // server address.
        return watchCommonHttp.getMessageInfo(watchId, msgType)
                .map(new ResponseMapper<>());
    }

}

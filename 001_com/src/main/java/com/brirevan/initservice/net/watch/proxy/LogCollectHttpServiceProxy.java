/*
 * Tells the init server that a log upload has finished.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.net.watch.bean.UploadNotifyParam;
import com.brirevan.initservice.net.watch.http.LogCollectHttp;

/**
 * description：日志上传通知接口类
 */

public class LogCollectHttpServiceProxy extends BaseHttpService{
    public LogCollectHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 日志上传通知接口
     */
    public Observable<Object> notifyUploadSuccess(UploadNotifyParam param){
        return httpClient.createService(InitUrl.getInitUrl(context), LogCollectHttp.class)
                .notifyUploadSuccess(param)
                .map(new ResponseMapper<Object>());
    }
}

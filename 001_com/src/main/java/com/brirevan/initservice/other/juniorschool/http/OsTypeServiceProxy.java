/*
 * Builds the system-mode call from IOsTypeHttp with the inherited httpClient and converts each
 * NetBaseResult to its OSTypeRespose through ResponseMapper.
 */
package com.brirevan.initservice.other.juniorschool.http;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;

/**
 * 功能描述：获取系统模式http接口
 */
public class OsTypeServiceProxy extends BaseHttpService {

    private Context mContext;

    public OsTypeServiceProxy(Context cxt) {
        super(cxt);
        this.mContext = cxt;
    }

    public Observable<OSTypeRespose> getOSType(OSTypeRequest request) {
        // The server URL is looked up on every call, so a change to it applies to the next
        // request.
        return httpClient.createService(ServerUrls.getServerUrl(mContext), IOsTypeHttp.class).getOSType(request)
                .map(new ResponseMapper<>());
    }
}

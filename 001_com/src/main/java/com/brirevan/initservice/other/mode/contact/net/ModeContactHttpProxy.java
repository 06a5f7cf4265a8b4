/*
 * Fetches the mode contact setting for a watch. getSetting builds a Retrofit service for
 * IModeContactHttp against the base URL read from the context, then posts the request. The
 * NetBaseResult-wrapped reply is mapped to the bare response through ResponseMapper. The
 * httpClient and context fields come from BaseHttpService.
 */
package com.brirevan.initservice.other.mode.contact.net;

import android.content.Context;

import com.brirevan.httplib.bean.NetBaseResult;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.BaseHttpService;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactRequest;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactResponse;
import com.brirevan.initservice.other.mode.contact.net.http.IModeContactHttp;

/**
 * @destription: 模式联系人-业务代理
 */
public class ModeContactHttpProxy extends BaseHttpService {

    public ModeContactHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取模式联系人
     */
    public Observable<ModeContactResponse> getSetting(ModeContactRequest request) {
        Observable<NetBaseResult<ModeContactResponse>> observable = httpClient
                .createService(ServerUrls.getBaseUrl(context), IModeContactHttp.class)
                .getSetting(request);
        // The Retrofit observable is cold, so nothing is sent until a subscriber subscribes;
        // unwrapping the result is left to ResponseMapper.
        return observable.map(new ResponseMapper<>());
    }
}

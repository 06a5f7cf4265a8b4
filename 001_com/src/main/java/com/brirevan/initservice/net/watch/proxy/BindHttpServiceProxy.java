/*
 * Asks the init server how many phones are bound to a given watch. The base URL comes from InitUrl
 * at call time, and the reply is mapped to an Integer for subscribers.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.net.watch.http.IBindHttp;

public class BindHttpServiceProxy extends BaseHttpService
{

    public BindHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 查询绑定手机数量
     */
    public Observable<Integer> getBindMobileCount(String watchId) {
        return httpClient.createService(InitUrl.getInitUrl(context), IBindHttp.class)
                .getBindMobileCount(watchId)
                .map(new ResponseMapper<Integer>());
    }
}

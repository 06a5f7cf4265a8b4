/*
 * Fetches leave messages for a locked watch. It builds an IWatchLockedHttp service on
 * ServerUrls.getWatchLockedUrl, which is a different base address from the other requests here,
 * and maps the response through ResponseMapper into WatchLockedMessageBean.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.data.bean.WatchLockedMessageBean;
import com.brirevan.i3launcher.data.bean.WatchLockedMessageRequest;
import com.brirevan.i3launcher.net.http.IWatchLockedHttp;
import rx.Observable;

/**
 * 留言相关
 *
 */
public class LeaveMessageRequest extends BaseHttpService {
    public LeaveMessageRequest(Context context) {
        super(context);
    }

    /**
     * 拉取手表留言
     *
     * @param request 手表留言请求实体
     */
    public Observable<WatchLockedMessageBean> getLeaveMessage2(WatchLockedMessageRequest request){
        // The service is created anew on each call rather than kept in a field.
        IWatchLockedHttp watchLockedHttp
                = httpClient.createService(ServerUrls.getWatchLockedUrl(context), IWatchLockedHttp.class);
        return watchLockedHttp.getLeaveMessage(request)
                .map(new ResponseMapper<>());
    }
}

/*
 * Language-switch requests for one watch. The constructor is private, so instances come only from
 * newInstance. The constructor builds one ISwitchLanguageHttp on ServerUrls.getLanguageUrl, and
 * the three methods reuse that service. Each method wraps its arguments in a request object or
 * path value, calls the service and maps the result through ResponseMapper.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.net.watch.bean.language.PostWatchLanguageReq;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageConfigReq;
import com.brirevan.i3launcher.net.watch.bean.language.SupportLanguageConfigResp;
import com.brirevan.i3launcher.net.watch.bean.language.WatchLanguageFromAccount;
import com.brirevan.i3launcher.net.watch.http.language.ISwitchLanguageHttp;
import rx.Observable;

/**
 * 功能：语言切换
 *
 */

public class SwitchLanguageRequest extends BaseHttpService {

    /**
     * Created once per instance; the base URL is fixed at construction, so a later URL change
     * needs a new instance.
     */
    private final ISwitchLanguageHttp switchLanguageHttp;

    private SwitchLanguageRequest(Context context) {
        super(context);
        switchLanguageHttp = httpClient.createService(ServerUrls.getLanguageUrl(context), ISwitchLanguageHttp.class);
    }

    /**
     * 获取支持的语言列表
     *
     * @param watchId 手表id
     */
    public Observable<SupportLanguageConfigResp> getSupportLanguageConfig(String watchId) {
        // Only the watch id is sent; the supported language list comes back in
        // SupportLanguageConfigResp.
        SupportLanguageConfigReq request = new SupportLanguageConfigReq(watchId);
        return switchLanguageHttp.getSupportLanguageConfig(request)
                .map(new ResponseMapper<>());
    }

    /**
     * 上传语言切换日志
     *
     * @param watchId      手表id
     * @param language     切换到的语言
     * @param operateTime  操作时间
     */
    public Observable<Object> postWatchLanguageSetting(String watchId, String language, long operateTime){
        // Records which language was chosen and when; the Observable's value is typed Object, so
        // callers only learn success or failure.
        PostWatchLanguageReq request = new PostWatchLanguageReq(watchId, language, operateTime);
        return switchLanguageHttp.postWatchLanguageSetting(request)
                .map(new ResponseMapper<>());
    }

    /**
     * 获取该手表账号参数中保存的上次选择语言
     *
     * @param watchId 手表id
     * @return account中的上次切换的语言
     */
    public Observable<WatchLanguageFromAccount> getWatchAccountInfo (String watchId) {
        // Unlike the two calls above, the watch id is passed straight to the service, not wrapped
        // in a request bean.
        return switchLanguageHttp.getWatchAccountInfo(watchId)
                .map(new ResponseMapper<>());
    }

    /**
     * The only way to get an instance, since the constructor is private; each call builds a new
     * one with its own service.
     */
    public static SwitchLanguageRequest newInstance(Context context) {
        return new SwitchLanguageRequest(context);
    }
}

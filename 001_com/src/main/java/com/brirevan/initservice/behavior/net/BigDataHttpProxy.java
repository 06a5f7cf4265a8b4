/*
 * Fetches the whitelist filter configuration as an RxJava Observable, using the HTTP client and
 * context inherited from BaseHttpService.
 */
package com.brirevan.initservice.behavior.net;

import android.content.Context;

import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.ServerUrls;

public class BigDataHttpProxy extends BaseHttpService {

    public BigDataHttpProxy(Context context) {
        super(context);
    }

    /**
     * Each call builds a Retrofit service for the context's base URL, then ResponseMapper turns
     * NetBaseResult<FilterResponseBody> into the bare body.
     */
    public Observable<FilterResponseBody> bigDataWhitelistConfig(String version) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), IBigDataFilterHttp.class)
                .bigDataWhitelistFilterConfig(version)
                .map(new ResponseMapper());
    }
}

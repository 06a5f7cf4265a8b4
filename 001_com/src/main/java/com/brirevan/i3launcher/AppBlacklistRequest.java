/*
 * Sends the given package names to the safe server through an ISafeHttp service built on each
 * call, and maps the response with ResponseMapper into a list of strings.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.i3launcher.util.ISafeHttp;

import java.util.List;

class AppBlacklistRequest extends BaseHttpService {
    public AppBlacklistRequest(Context context) {
        super(context);
    }

    public Observable<List<String>> fetchBlacklist(List<String> pkgList) {
        return httpClient
                .createService(ServerUrls.getSafeServerUrl(context), ISafeHttp.class)
                .syncAppBlacklist(pkgList)
                .map(new ResponseMapper());
    }
}

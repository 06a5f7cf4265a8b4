/*
 * Sends a text check request to the server at the base URL from ServerUrls. The HTTP service is
 * created anew on each call, and the response is mapped through ResponseMapper into a String
 * observable.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.more.sensitive.ISensitiveHttp;
import com.brirevan.i3launcher.other.more.sensitive.SensitiveTextCheckRequest;
import rx.Observable;

/**
 * 文件描述：
 * 敏感词检测、过滤服务器代理类
 */
public class SensitiveCheckServeProxy extends BaseHttpService {

    private static final String TAG = "SensitiveCheckServeProxy";

    public SensitiveCheckServeProxy(Context context) {
        super(context);
    }

    public Observable<String> sendTextCheck(SensitiveTextCheckRequest request) {
        String baseUrl = ServerUrls.getBaseUrl(context);
        return httpClient.createService(baseUrl, ISensitiveHttp.class).checkText(request).map(new ResponseMapper());
    }
}

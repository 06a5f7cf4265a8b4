package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 网络请求代理的基类：持有上下文和用于创建Retrofit接口的HttpClient
 */
public class BaseHttpService {

    protected Context context;
    protected HttpClient httpClient;

    public BaseHttpService(Context context) {
        this.context = context;
        this.httpClient = new HttpClient(context);
    }
}

package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 网络请求的全局配置：请求类型
 */
public class RequestConfig {

    private static volatile RequestConfig instance;

    private volatile int[] types = new int[0];

    private RequestConfig() {
    }

    public static RequestConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestConfig.class) {
                if (instance == null) {
                    instance = new RequestConfig();
                }
            }
        }
        return instance;
    }

    public void setTypes(int[] types) {
        this.types = types == null ? new int[0] : types.clone();
    }
}

package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.httplib.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络客户端的全局设置：接口路径、应用信息提供者、开关，以及共用的 HttpClient
 */
public class ClientUtils {

    private static final String TAG = "ClientUtils";

    private static volatile ClientUtils instance;

    private final Context context;

    private volatile List<String> apiPaths = new ArrayList<>();

    private volatile OnGetAppInfoListener onGetAppInfoListener;

    private volatile boolean enabled = true;

    private HttpClient httpClient;

    private ClientUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ClientUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientUtils.class) {
                if (instance == null) {
                    instance = new ClientUtils(context);
                }
            }
        }
        return instance;
    }

    public static ClientUtils get(Context context) {
        return getInstance(context);
    }

    public static ClientUtils getClient(Context context) {
        return getInstance(context);
    }

    /**
     * 客户端 id：应用包名
     */
    public static String getClientId(Context context) {
        return context.getPackageName();
    }

    public void setApiPaths(List<String> apiPaths) {
        this.apiPaths = apiPaths == null ? new ArrayList<>() : new ArrayList<>(apiPaths);
        Logger.info(TAG, "setApiPaths size = " + this.apiPaths.size());
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener listener) {
        this.onGetAppInfoListener = listener;
    }

    public void setEnabled(boolean enabled) {
        Logger.info(TAG, "setEnabled " + enabled);
        this.enabled = enabled;
    }

    /**
     * 由 setOnGetAppInfoListener 设置的提供者给出；未设置时为空的 AppInfo
     */
    public AppInfo getAppInfo() {
        OnGetAppInfoListener listener = onGetAppInfoListener;
        return listener == null ? new AppInfo() : listener.getAppInfo();
    }

    public synchronized HttpClient getRetrofit() {
        if (httpClient == null) {
            httpClient = new HttpClient(context);
        }
        return httpClient;
    }
}

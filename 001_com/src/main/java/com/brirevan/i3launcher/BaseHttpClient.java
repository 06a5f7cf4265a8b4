/*
 * Holds the shared settings of an HTTP client: the application context, device info, timeout,
 * client id and app info. The client id and app info are read from ClientUtils on first use and
 * then cached. Subclasses supply the base URL, server URL and protocol version. Each setter
 * returns this, so calls can be chained.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.bean.DeviceInfo;
import com.brirevan.httplib.bean.WatchInfo;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 基础网络
 */
public abstract class BaseHttpClient {
    private static final String TAG = HttpTag.prefixed("HttpClient");
    protected Context appContext;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private String clientId;
    private long timeout;

    public BaseHttpClient(Context context) {
        // Keeps the application context rather than the given one, while the default device info
        // is built from the given context.
        this.appContext = context.getApplicationContext();
        this.deviceInfo = new WatchInfo(context);
    }

    public String getClientId() {
        // Fetches again on each call while the cached id is null or empty, so an empty id from
        // ClientUtils is never cached.
        if (TextUtils.isEmpty(this.clientId)) {
            this.clientId = ClientUtils.getClientId(this.appContext);
        }
        return this.clientId;
    }

    BaseHttpClient setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public BaseHttpClient setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public BaseHttpClient setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * Synchronized together with getAppInfo so a set cannot race the lazy load; setting null makes
     * the next get reload it.
     */
    synchronized BaseHttpClient setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public synchronized AppInfo getAppInfo() {
        if (this.appInfo == null) {
            this.appInfo = ClientUtils.get(this.appContext).getAppInfo();
        }
        return this.appInfo;
    }

    public abstract String getBaseUrl();

    public abstract String getServerUrl();

    public abstract int getProtocolVersion();

    public <T> T put(String url, Class<T> clazz) {
        return null;
    }

    public <T> T delete(String url, Class<T> clazz) {
        return null;
    }

    public <T> T post(String url, Class<T> clazz) {
        return null;
    }

    public <T> T get(String url, Class<T> clazz) {
        return null;
    }

    public void addHeaders(Map<String, String> headers) {
    }

    public Call execute(Request request) {
        return null;
    }
}

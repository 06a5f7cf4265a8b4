/*
 * Owns one OkHttpClient with 15-second timeouts and caches the Retrofit instances built on it,
 * keyed by base URL plus a sync flag. createService and createSyncService both go through
 * getRetrofit. addHeaders swaps in a rebuilt client and empties the cache so that Retrofit objects
 * built afterwards use it, while services already created keep their old client.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    private static final String logTag = CrashTags.withPrefix("HttpClient");

    /**
     * Read only in newClientBuilder, which runs from the constructor, so a change affects
     * HttpClient instances created afterwards.
     */
    public static int connectTimeout = 15 * 1000;
    public static int writeTimeout = 15 * 1000;
    public static int readTimeout = 15 * 1000;

    private OkHttpClient okHttpClient;
    /**
     * The key is the base URL with the flag appended, e.g. the URL followed by "false" for
     * createService; the client is not part of the key.
     */
    private final Map<String, Retrofit> retrofitCache = new HashMap<>();

    public HttpClient(Context context) {
        initClient();
    }

    private void initClient() {
        okHttpClient = newClientBuilder().build();
    }

    private OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return builder;
    }

    public Call newCall(Request request) {
        return okHttpClient.newCall(request);
    }

    private Retrofit getRetrofit(String baseUrl, OkHttpClient httpClient, boolean isSync) {
        synchronized (retrofitCache) {
            // Locking the map means two threads asking for the same key get one Retrofit.
            Retrofit retrofit = retrofitCache.get(baseUrl + isSync);
            if (retrofit == null) {
                Gson gson = JsonUtils2.getGsonBuilder().create();
                Retrofit.Builder builder = new Retrofit.Builder()
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .baseUrl(baseUrl)
                                .client(httpClient);
                retrofit = builder.build();
                retrofitCache.put(baseUrl + isSync, retrofit);
            } else {
                LogUtils.logInfo(logTag, "get retrofit from cache");
            }
            return retrofit;
        }
    }

    public <T> T createService(String baseUrl, Class<T> serviceClazz) {
        LogUtils.logInfo(logTag, "request baseUrl = " + baseUrl);
        // The two create methods differ only in the cache key; both use the same client, converter
        // and call adapter.
        return getRetrofit(baseUrl, okHttpClient, false).create(serviceClazz);
    }

    public <T> T createSyncService(String baseUrl, Class<T> serviceClazz) {
        LogUtils.logInfo(logTag, "requestSync baseUrl = " + baseUrl);
        return getRetrofit(baseUrl, okHttpClient, true).create(serviceClazz);
    }

    public void addHeaders(final Map<String, String> headers) {
        // newBuilder starts from the current client, so its timeouts and any interceptors from
        // earlier addHeaders calls carry over; calling this twice with the same map adds each
        // header twice.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // The map is read on every request, not copied, so later changes to it show up in
                // outgoing headers; addHeader appends rather than replacing an existing header.
                for (Map.Entry<String, String> entry: headers.entrySet()) {
                    requestBuilder = requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
        builder.addInterceptor(interceptor);
        // Registered after the header interceptor, so the logged headers include the added ones.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                LogUtils.logInfo(logTag, "headers:" + request.headers());
                return chain.proceed(request);
            }
        });
        okHttpClient = builder.build();
        // Needed because the cache key ignores the client; without it, cached Retrofit objects
        // would keep sending through the old client.
        synchronized (retrofitCache) {
            retrofitCache.clear();
        }
    }

}

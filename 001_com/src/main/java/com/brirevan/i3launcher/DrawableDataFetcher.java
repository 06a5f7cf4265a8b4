/*
 * Base for throttled data fetchers behind launcher drawables. refresh decides whether to start the
 * subclass's asynchronous getConfig. Subclasses call markFetched after a successful load, which
 * stamps the time for their cacheKey. The timestamps live in a static map shared by every fetcher.
 * Data goes out through onLoaded and refresh requests through onChanged.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.ArrayMap;

import java.util.Map;

public abstract class DrawableDataFetcher <T>{

    protected Context context;
    /**
     * Keyed by cacheKey and static, so a new fetcher with the same key inherits the last fetch
     * time.
     */
    protected static Map<String, Long> lastFetchTimes = new ArrayMap<>();
    protected final long intervalMillis;
    protected final String cacheKey;
    protected FetchCallback<T> callback;

    public DrawableDataFetcher(Context context, long intervalMillis,
                               String cacheKey, FetchCallback<T> callback) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    public void refresh(boolean isNfc) {
        long now = System.currentTimeMillis();
        long lastFetchTime;
        // With no entry, lastFetchTime is 0, so the interval equals the current epoch time and
        // isTimeout is true.
        boolean fetched = lastFetchTimes.get(cacheKey) != null;
        if (!fetched){
            lastFetchTime = 0;
        } else {
            lastFetchTime = lastFetchTimes.get(cacheKey);
        }
        long interval = now - lastFetchTime;
        boolean isUpdate = WatchUtils.consumeKey(cacheKey,true);
        boolean isTimeout = interval > intervalMillis;
        // 已有缓存时先通知刷新，仅在需要更新或超时时重新拉取
        if (fetched && isNfc) {
            callback.onChanged();
            // Example with a 5-minute interval: fetched 2 minutes ago, isNfc true and no update.
            // onChanged fires and the method returns without fetching. When nothing has been
            // fetched or isNfc is false, getConfig always runs.
            if (!isUpdate && !isTimeout){
                return;
            }
        }
        //异步实现
        getConfig();
    }

    protected void markFetched() {
        lastFetchTimes.put(cacheKey, System.currentTimeMillis());
    }

    /**
     * Must start the load and call markFetched only on success, so that failures are retried on
     * the next refresh.
     */
    protected abstract void getConfig();

    public interface FetchCallback<T>{
        /**
         * 加载到数据
         * */
        void onLoaded(T t);

        /**
         * 刷新监听的数据
         * */
        void onChanged();
    }

}

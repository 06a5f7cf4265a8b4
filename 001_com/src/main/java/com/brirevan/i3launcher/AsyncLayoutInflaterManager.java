/*
 * Pre-inflates layouts in the background and hands them out later, with a synchronous inflate as
 * the fallback when none is ready. init must run first, because it creates the AsyncInflater, the
 * LayoutInflater used for fallbacks and the viewCache that every prepare and obtain call reads or
 * writes. prepareRequests registers a fresh queue per layout id and asks AsyncInflater for count
 * copies. Each finished view is appended to its queue, and obtainView polls views from it. The
 * static mainHandler and inflaterHandler (backed by the HandlerThread started in the static block)
 * let any code post work, and InflateCallback.onFinished is always posted through the worker
 * handler.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 【异步LayoutInflater的管理】
 * 创建活动场景：任意
 **/

public class AsyncLayoutInflaterManager {
    private static final String TAG = "AsyncLayoutInflaterManager";

    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile AsyncLayoutInflaterManager instance;

    private LayoutInflater inflater;
    private AsyncInflater asyncInflater;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler inflaterHandler;

    /**
     * Map<view id resource, Pair<tag, Queue<view>>>
     */
    SparseArray<Pair<String, Queue<View>>> viewCache;

    private AsyncLayoutInflaterManager() {
    }

    /**
     * The unsynchronized null test avoids locking once the instance exists; the second test inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static AsyncLayoutInflaterManager getInstance() {
        if (instance == null) {
            synchronized (AsyncLayoutInflaterManager.class) {
                if (instance == null) {
                    instance = new AsyncLayoutInflaterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 异步线程初始化，提速
     *
     * @param context
     */
    public void init(Context context) {
        asyncInflater = new AsyncInflater(context);
        inflater = LayoutInflater.from(context);
        viewCache = new SparseArray<>();
    }

    /**
     * 准备视图层级
     *
     * @param request 准备请求
     */
    public void prepare(InflateRequest request) {
        prepareRequests(null, request);
    }

    /**
     * 准备视图层级，准备好之后执行回调
     *
     * @param callback 回调
     * @param requests 异步线程准备多个视图需求
     */
    public void prepareRequests(InflateCallback callback, InflateRequest... requests) {
        int requestsSize = requests.length;
        if (requestsSize > 0) {
            for (int i = 0; i < requestsSize; i++) {
                InflateRequest request = requests[i];
                int layoutId = request.layoutId;
                int count = request.count;
                String tag = request.tag;
                Queue<View> queue = new LinkedList<>();
                // Replaces any existing entry for this layout id with a new empty queue, so views
                // still held in an earlier queue are no longer reachable through obtainView, and
                // an inflate still running for the earlier request adds to that earlier queue.
                viewCache.put(layoutId, new Pair<>(tag, queue));
                if (count > 0) {
                    // The request index travels along so that only inflates of the last request in
                    // the array can trigger the callback.
                    inflateViews(requestsSize, count, i, layoutId, tag, queue, callback);
                } else {
                    // A request with count <= 0 posts the callback at once, so a mixed array can
                    // fire it more than once: requests (A, 0) and (B, 2) post it immediately for A
                    // and again when B's second view arrives.
                    runCallback(callback);
                }
            }
        } else {
            runCallback(callback);
        }
    }

    public void inflateViews(int requestsSize, int count, int requestNo, int layoutId, String tag,
                             Queue<View> queue, InflateCallback callback) {
        for (int j = 0; j < count; j++) {
            // Copied into a final local so the anonymous listener captures the index of this
            // particular inflate.
            final int finalJ = j;
            asyncInflater.inflate(layoutId, null, new AsyncInflater.InflateListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    Logger.debug(TAG, "onInflateFinished. add view to cache：TAG：" + tag);
                    queue.add(view);
                    // 当所有请求的所有试图都初始化完毕，回调进行下一步操作
                    if (finalJ == count - 1) {
                        if (requestNo == requestsSize - 1) {
                            runCallback(callback);
                        }
                    }
                }
            });
        }
    }

    public void runCallback(final InflateCallback callback) {
        // A null callback means there is nothing to notify; prepare always passes null.
        if (null != callback) {
            postOnWorker(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished();
                }
            });
        }
    }

    /**
     * 获取视图，如果提前未调用准备视图的接口，自动同步创建一个
     *
     * @param layoutId     视图id
     * @param root         根容器
     * @param autoRequired 获取后是否继续准备
     * @return View view
     */
    public View obtainView(int layoutId, ViewGroup root, boolean autoRequired) {
        // Lookup is by layout id only; the tag in the pair is used for logging and is copied into
        // replacement requests.
        Pair<String, Queue<View>> cache = viewCache.get(layoutId);
        if (cache == null) {
            Logger.debug(TAG, "未提前调用过准备视图的接口，临时同步创建。");
            // No prepare was done for this id, so the layout is inflated on the calling thread.
            // root only supplies layout params here, because attachToRoot is false.
            return inflater.inflate(layoutId, root, false);
        }
        String tagNew = cache.first;
        Queue<View> viewQueue = cache.second;
        View view = null;
        if (viewQueue != null) {
            view = viewQueue.poll();
            Logger.debug(TAG, "get view from cache, tag=" + tagNew);
        }
        // The queue is empty, either not yet filled or already drained, so the view is inflated
        // synchronously. With autoRequired, one more copy is requested, which also swaps in a new
        // queue for this id.
        if (view == null) {
            Logger.debug(TAG, "get:异步线程没有初始化完,tag=" + tagNew);
            view = inflater.inflate(layoutId, root, false);
            if (autoRequired) {
                prepareRequests(null, new InflateRequest(layoutId, tagNew, 1));
            }
        }
        return view;
    }

    public static void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postOnMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postOnWorker(Runnable runnable) {
        inflaterHandler.post(runnable);
    }

    public static void postOnWorkerDelayed(Runnable runnable, long delay) {
        inflaterHandler.postDelayed(runnable, delay);
    }

    public static void removeWorkerCallback(Runnable runnable) {
        inflaterHandler.removeCallbacks(runnable);
    }

    public interface InflateCallback {
        void onFinished();
    }

    /**
     * Holder read by prepareRequests: the layout id to inflate, a tag for logging, and how many
     * copies to queue.
     */
    public static class InflateRequest {
        int layoutId;
        String tag;
        int count;

        public InflateRequest(int layoutId, String tag, int count) {
            this.layoutId = layoutId;
            this.tag = tag;
            this.count = count;
        }
    }

    static {
        // Runs once at class initialization, so inflaterHandler exists before any static post
        // method can use it.
        HandlerThread inflatterThread = new HandlerThread("HandlerUtil-inflater",
                Process.THREAD_PRIORITY_BACKGROUND);
        inflatterThread.start();
        inflaterHandler = new Handler(inflatterThread.getLooper());
    }
}

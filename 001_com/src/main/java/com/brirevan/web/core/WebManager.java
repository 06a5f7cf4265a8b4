package com.brirevan.web.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirevan.web.core.manager.LifecycleDispatcher;

/**
 * 在给定的容器中创建并管理一个 XtcWebView：加载页面、加载中视图、加载成功/失败回调、随页面生命周期暂停与恢复
 */
public class WebManager implements LifecycleDispatcher.LifecycleListener {

    public interface LoadFailListener {
        void onLoadFail(String url);
    }

    public interface LoadSuccessListener {
        void onLoadSuccess(String url);
    }

    public interface PreLoadWebViewKernelListener {
        void onPreLoadFinish();

        void onPreLoadFail();
    }

    private final ViewGroup container;

    private XtcWebView webView;

    private View loadingView;

    private LoadFailListener loadFailListener;

    private LoadSuccessListener loadSuccessListener;

    private boolean loadFailed;

    private WebManager(Context context, ViewGroup container) {
        this.container = container;
        webView = new XtcWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showLoading(false);
                if (!loadFailed && loadSuccessListener != null) {
                    loadSuccessListener.onLoadSuccess(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    notifyLoadFail(request.getUrl().toString());
                }
            }
        });
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LifecycleDispatcher.getInstance().register(this);
    }

    /**
     * 每次调用都在 container 中新建一个网页视图
     */
    public static WebManager getInstance(Context context, ViewGroup container) {
        return new WebManager(context, container);
    }

    public XtcWebView getWebView() {
        return webView;
    }

    public void setLoadFailListener(LoadFailListener loadFailListener) {
        this.loadFailListener = loadFailListener;
    }

    public void setLoadSuccessListener(LoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    /**
     * 页面加载期间覆盖在网页上方显示的视图
     */
    public void setLoadingView(View view) {
        if (loadingView != null) {
            container.removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            container.addView(view);
        }
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void notifyLoadFail(String url) {
        loadFailed = true;
        showLoading(false);
        if (loadFailListener != null) {
            loadFailListener.onLoadFail(url);
        }
    }

    public void release() {
        LifecycleDispatcher.getInstance().unregister(this);
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}

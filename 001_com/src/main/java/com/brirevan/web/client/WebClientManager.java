package com.brirevan.web.client;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.web.client.db.DbWebUrl;
import com.brirevan.web.core.WebManager;

/**
 * 网页业务入口：按地址或按类型（查 web_url 表得到地址）在 WebManager 中打开页面
 */
public class WebClientManager {

    private final WebManager webManager;

    private final DbWebUrl dbWebUrl;

    public WebClientManager(WebManager webManager, Context context, String dbName) {
        this.webManager = webManager;
        this.dbWebUrl = new DbWebUrl(context.getApplicationContext(), dbName);
    }

    public void requestFromUrl(String url) {
        webManager.loadUrl(url);
    }

    public void requestFromType(int type) {
        String url = dbWebUrl.queryUrl(type);
        if (TextUtils.isEmpty(url)) {
            webManager.notifyLoadFail(null);
            return;
        }
        webManager.loadUrl(url);
    }

    /**
     * 预加载网页内核：系统 WebView 在创建 WebManager 时已加载，这里直接回调结果
     */
    public void setPreLoadWebViewKernel(boolean preLoad, WebManager.PreLoadWebViewKernelListener listener) {
        if (!preLoad || listener == null) {
            return;
        }
        if (webManager.getWebView() != null) {
            listener.onPreLoadFinish();
        } else {
            listener.onPreLoadFail();
        }
    }

    public void release() {
        webManager.release();
    }
}

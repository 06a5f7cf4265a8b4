package com.brirevan.web.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 手表上使用的 WebView：开启 JS 与本地存储
 */
public class XtcWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public XtcWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}

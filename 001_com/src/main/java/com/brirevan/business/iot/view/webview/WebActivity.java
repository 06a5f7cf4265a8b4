/*
 * Hosts an H5 page in a web view, loaded either from a URL or from a numeric type code passed in
 * the launching intent. onCreate finds the views and gets the WebManager bound to the root layout,
 * then initWebView picks the load path, and after that lifecycle events are forwarded to
 * LifecycleDispatcher. A load failure, or a launch with neither extra, swaps the web view for the
 * no-internet layout. Teardown goes through WebClientManager when one was created and otherwise
 * straight through WebManager, both on a finishing pause and on destroy.
 */
package com.brirevan.business.iot.view.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.IotDeviceInfoPresenter;
import com.brirevan.i3launcher.CameraErrorListener;
import com.brirevan.i3launcher.Logger;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;
import com.brirevan.web.core.XtcWebView;
import com.brirevan.web.core.manager.LifecycleDispatcher;

import java.util.HashMap;

/**
 * @desription：h5显示界面
 */

public class WebActivity extends BaseWebViewActivity implements CameraErrorListener, WebManager.LoadFailListener,
        WebManager.LoadSuccessListener {
    private static final String TAG = "WebActivity";
    /**
     * Intent keys shared by the start helpers and initWebView.
     */
    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_TYPE = "web_type";

    private WebManager webManager;
    private WebClientManager clientManager;
    private RelativeLayout rootLayout;
    private LinearLayout noInternetLayout;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initView has to run first because initWebView uses the webManager it creates.
        initView();
        initWebView();
        LifecycleDispatcher.getInstance().disPatchOnCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        noInternetLayout = (LinearLayout) findViewById(R.id.ll_no_internet);
        webManager = WebManager.getInstance(this, rootLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchOnStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().disPatchOnResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleDispatcher.getInstance().dispatchOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LifecycleDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, intent);
    }

    public IotDeviceInfoPresenter newPresenter() {
        return new IotDeviceInfoPresenter();
    }

    @Override
    public void onLoadFail(final String url) {
        // Any page-load failure the WebManager reports switches the screen to the error view.
        Logger.warning(TAG, "页面加载失败  url:" + url);
        showErrorView();
    }

    @Override
    public void onLoadSuccess(String url) {
        Logger.info(TAG, "页面加载完成 url:" + url);
    }

    private void initWebView() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        // A value of -1 marks a missing type extra.
        int webType = intent.getIntExtra(EXTRA_TYPE, -1);
        // With neither extra present there is nothing to load, so the error view is shown;
        // TextUtils.isEmpty treats a null URL as empty.
        if (TextUtils.isEmpty(url) && webType == -1) {
            Logger.info(TAG, "initWebView 网络异常：" + url + "   webType： " + webType);
            showErrorView();
            return;
        }

        // A URL takes precedence when both extras are set, and the type is then ignored.
        if (!TextUtils.isEmpty(url)) {
            webManager.setLoadFailListener(this);
            webManager.setLoadSuccessListener(this);
            webManager.setLoadingView(new SmallLoadingView(this));
            clientManager = new WebClientManager(webManager, getApplicationContext(), "i3launcher.db");
            clientManager.requestFromUrl(url);
            return;
        }

        // The type path also turns on web view kernel preloading, with empty callbacks, before
        // requesting by type.
        if (webType != -1) {
            Logger.info(TAG, "webview  code" + webType);
            webManager.setLoadFailListener(this);
            webManager.setLoadSuccessListener(this);
            webManager.setLoadingView(new SmallLoadingView(this));
            clientManager = new WebClientManager(webManager, getApplicationContext(), "i3launcher.db");
            clientManager.setPreLoadWebViewKernel(true, new WebManager.PreLoadWebViewKernelListener() {
                @Override
                public void onPreLoadFinish() {

                }

                @Override
                public void onPreLoadFail() {

                }
            });
            clientManager.requestFromType(webType);
        }
    }

    /**
     * Visibility changes only when needed, so repeated failures leave the same state.
     */
    private void showErrorView() {
        XtcWebView xtcWebView = webManager.getWebView();
        if (null != xtcWebView && xtcWebView.getVisibility() == View.VISIBLE) {
            xtcWebView.setVisibility(View.GONE);
        }
        if (noInternetLayout.getVisibility() == View.GONE) {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty URL starts nothing.
     */
    public static void startWithUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, int webType) {
        startWithType(context, webType, null);
    }

    public static void startWithType(Context context, int webType, HashMap<String, String> extraParams) {
        // No URL extra is set, so the started activity loads by type.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TYPE, webType);
        // TODO extraParams
        context.startActivity(intent);
    }

    /**
     * Releases clientManager when initWebView created one, and otherwise the WebManager directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clientManager != null) {
            clientManager.release();
        } else if (webManager != null) {
            webManager.release();
        }
    }

    /**
     * Releasing on a finishing pause frees the web content before onDestroy, which may come later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (clientManager != null) {
                Logger.info(TAG, "mWebClientManager release");
                clientManager.release();
            } else if (webManager != null) {
                Logger.info(TAG, "mWebManager release");
                webManager.release();
            }
        }
    }
}

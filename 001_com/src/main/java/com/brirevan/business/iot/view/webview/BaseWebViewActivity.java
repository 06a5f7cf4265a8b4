package com.brirevan.business.iot.view.webview;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;

/**
 * 承载网页的页面基类（MVP）
 */
public abstract class BaseWebViewActivity<V, P extends BasePresenter<V>> extends BaseActivity<V, P> {
}

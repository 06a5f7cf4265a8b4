package com.brirevan.architecture.mvp;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

import com.brirevan.i3launcher.BasePresenter;

/**
 * 可承载 Fragment 的 MVP 页面基类：onCreate 时创建 presenter 并绑定本页面，onDestroy 时解绑。
 * 子类在 setContentView 之后自行调用 initView()/initData()。
 */
public abstract class BaseFragmentActivity<V, P extends BasePresenter<V>> extends FragmentActivity {

    protected P presenter;

    public abstract P createPresenter();

    public abstract void initView();

    public abstract void initData();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}

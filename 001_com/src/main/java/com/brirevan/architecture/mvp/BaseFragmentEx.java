package com.brirevan.architecture.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brirevan.i3launcher.BasePresenter;

/**
 * MVP Fragment 基类：onCreate 时创建 presenter（子类不覆写 createPresenter 时没有 presenter）并绑定本页，
 * onDestroy 时解绑。
 */
public abstract class BaseFragmentEx<V, P extends BasePresenter<V>> extends Fragment {

    protected P presenter;

    public P createPresenter() {
        return null;
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * 所在分页的滑动状态变化，position 为滑动偏移
     */
    public void onPageStateChanged(@Deprecated int state, int position, Bundle bundle) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}

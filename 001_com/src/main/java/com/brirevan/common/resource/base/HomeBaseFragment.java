/*
 * Base for home-screen fragments built on BaseFragmentEx, giving empty defaults for the init and
 * page-state callbacks and holding a ViewProvider and a title set from outside.
 */
package com.brirevan.common.resource.base;

import android.os.Bundle;

import com.brirevan.architecture.mvp.BaseFragmentEx;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.ViewProvider;

public abstract class HomeBaseFragment<V extends BaseView,  P extends BasePresenter<V>> extends BaseFragmentEx<V,P> {

    private static final String TAG = "HomeBaseFragment";

    /**
     * Set through setHomeData, which returns this so calls can be chained.
     */
    protected ViewProvider homeData;

    /** 已经加载数据 */
    public boolean hasLoaded = false;

    /**
     * 模块名称
     */
    private String title;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    public HomeBaseFragment setHomeData(ViewProvider data) {
        this.homeData = data;
        return this;
    }

    public String getFragmentName(){
        // Null here; subclasses override it to give a name.
        return null;
    };

    /**
     * 页面皮肤编码，与页面编码（标题）拼接后选取指示器背景；null 表示无皮肤，子类按需覆盖
     */
    public String getSkinCode() {
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onPageStateChanged(@Deprecated int state,int position,Bundle bundle){

    }

    /**
     * Final, so subclasses can read the title but cannot change how it is read.
     */
    public final String getTitle() {
        return title;
    }

}

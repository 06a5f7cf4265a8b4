package com.brirevan.i3launcher.module.bindguide.swipebacklayout;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brirevan.i3launcher.ActivityTranslucentUtils;
import com.brirevan.i3launcher.SwipeBackHelper;
import com.brirevan.i3launcher.SwipeBackHost;

/**
 * 可右滑返回的activity：创建时由SwipeBackHelper包上SwipeBackLayout，从左边缘右滑即退出。
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackHost {

    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.attachSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.attachToActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && helper != null) {
            return (T) helper.findSwipeViewById(id);
        }
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeEnabled(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 滑出当前页面并结束
     */
    @Override
    public void clearSwipeBack() {
        ActivityTranslucentUtils.setActivityTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}

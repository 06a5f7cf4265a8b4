/*
 * Base lifecycle service for a mode. onCreate stores the context, builds the presenter through
 * createPresenter and sets hasInit; onResumeTop and onStopTop pass the mode's ModeConfig from
 * getMode() to ModeConfigUtils to apply or clear it. onCreate must come first, since the other two
 * pass the stored context, which is null before then. The prepared hooks only log.
 */
package com.brirevan.initservice.other.mode.service.base;

import android.content.Context;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeConfigUtils;

/**
 * 通用模式服务实现类
 *
 */

public abstract class CommonModeService<T extends IModeServicePresenter> implements CommonConfigModeService {

    /** mTAG */
    protected String TAG = "[module_mode]" + initTAG();

    /** 上下文 */
    protected Context context;

    /** 默认模式未初始化 */
    protected boolean hasInit;

    /** ModePresenter */
    public T modePresenter;

    @Override
    public void onCreate(Context context) {
        Logger.info(TAG, "=============== onCreate ===============");
        this.context = context;

        // createPresenter may return null, as NormalModeServiceImpl does, so getModePresenter can
        // give null even after onCreate; if createPresenter throws, hasInit stays false.
        modePresenter = createPresenter();

        // 执行一次后，模式初始化完成
        hasInit = true;
    }

    /**
     * 获取模式需要的modePresenter
     */
    protected abstract T createPresenter();

    public T getModePresenter() {
        return modePresenter;
    }

    public boolean hasInit() {
        return hasInit;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取模式
     */
    protected abstract Mode getMode();

    @Override
    public void onResumeTop(boolean isInit) {
        Logger.info(TAG, "=============== onResumeTop ===============");
        ModeConfigUtils.commonOnResumeTop(context, getMode().getModeConfig(), isInit);
    }

    @Override
    public void onStopTop() {
        Logger.info(TAG, "=============== onStopTop ===============");
        // 清除各自模式配置
        ModeConfigUtils.commonOnStopTop(context, getMode().getModeConfig());
    }

    @Override
    public void onStartPrepared(boolean isInit) {
        Logger.info(TAG, "=============== onStartPrepared ===============");
    }

    @Override
    public void onStopPrepared(boolean isInit) {
        Logger.info(TAG, "=============== onStopPrepared ===============");
    }
}

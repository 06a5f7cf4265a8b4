/*
 * Service for NORMAL mode, used when no other mode applies. It reuses the base lifecycle, builds
 * no presenter and rejects checkMode with IllegalStateException, so callers must not run the
 * condition check for this mode.
 */
package com.brirevan.initservice.other.mode.service.base;

import com.brirevan.initservice.other.mode.module.Mode;

/**
 * 通用Service，用于存放没有模式时的操作
 *
 */

public class NormalModeServiceImpl extends CommonModeService {

    @Override
    protected Mode getMode() {
        return Mode.NORMAL;
    }

    @Override
    public boolean checkMode() {
        throw new IllegalStateException("normal mode service not allowed to use check mode");
    }

    @Override
    protected IModeServicePresenter createPresenter() {
        return null;
    }

    @Override
    public String initTAG() {
        return "NormalModeServiceImpl";
    }
}

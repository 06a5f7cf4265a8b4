package com.brirevan.initservice.other.mode.service.base;

/**
 * 模式Service Presenter
 *
 */

public interface IModeServicePresenter {

    /** 检查模式是否需要开启 */
    boolean checkModeRunCondition();
}

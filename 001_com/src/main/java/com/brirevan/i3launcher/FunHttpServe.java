package com.brirevan.i3launcher;

import com.brirevan.funmanager.net.bean.LinkSwitchBeanBody;
import com.brirevan.funmanager.net.bean.NetCallbackParams;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.net.bean.NetFunParams;

/**
 * @Description: 功能列表网络请求接口
 *
 */
public interface FunHttpServe {

    /**
     * 同步联动开关状态
     *
     * @param beanBody 请求参数
     */
    void syncLinkSwitch(LinkSwitchBeanBody beanBody);

    /**
     * 发送回调通知
     */
    void syncCallback(NetCallbackParams callbackParams,
            final FunHttpServeImpl.FunResultListener resultListener);

    /**
     * 同步所有功能
     */
    void syncAllFun(NetFunAllParams params,
            FunHttpServeImpl.FunResultListener resultListener);

    /**
     * 同步一个功能
     *
     * @param params         请求参数
     */
    void syncFun(NetFunParams params,
            FunHttpServeImpl.FunResultListener resultListener);
}

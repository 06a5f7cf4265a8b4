package com.brirevan.initservice.serve;

import android.content.Context;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 绑定相关逻辑
 */
public interface IBindStateService {
    /**
     * 绑定逻辑
     */
    void adminBindEvent(Context mContext);
    /**
     * 当前守护状态
     *
     * @return 当前守护状态
     */
    boolean isBind();
    /**
     * 更新绑定状态
     * @param bindWay 绑定方式
     */
    void updateBindState(Context context, DbWatchAccount watchAccount, Integer powerState, int bindWay);
}

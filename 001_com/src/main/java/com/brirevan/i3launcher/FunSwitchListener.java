package com.brirevan.i3launcher;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

import java.util.Map;

/**
 * <p>
 * 方法监听器
 * </p>
 */

public interface FunSwitchListener {

    /**
     * 查询到方法开关在服务器上的值时的回调
     *
     * @param netFunSwitch 方法开关对象
     */
    void queryFunCompleted(NetFunSwitch netFunSwitch);

    /**
     * 全部方法开关同步完成的回调
     *
     * @param netFunSwitches 更新的方法开关对象列表
     */
    void syncAllFunCompleted(Map<String, NetFunSwitch> netFunSwitches);

    /**
     * 方法开关数据变化时的回调
     *
     * @param netFunSwitch 方法开关对象
     */
    void funDataChanged(NetFunSwitch netFunSwitch);
}

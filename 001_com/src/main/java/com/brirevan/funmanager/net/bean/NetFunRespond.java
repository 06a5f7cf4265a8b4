/*
 * Response payload of syncFun, holding a list of NetFunSwitch entries. The getter returns the
 * stored list itself, which is null until it is set.
 */
package com.brirevan.funmanager.net.bean;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

import java.util.List;

/**
 * 同步单个应用功能状态到服务器响应参数实体类
 */
public class NetFunRespond {

    private List<NetFunSwitch> watchSwitches;

    public List<NetFunSwitch> getWatchSwitches() {
        return watchSwitches;
    }

    public void setWatchSwitches(List<NetFunSwitch> watchSwitches) {
        this.watchSwitches = watchSwitches;
    }

    @Override
    public String toString() {
        return "NetFunRespond{" +
                "watchSwitches=" + watchSwitches +
                '}';
    }
}

/*
 * Response payload of syncAllFun: the server's list of NetFunSwitch entries, held through a getter
 * and setter and printed by toString. It has the same shape as NetFunRespond.
 */
package com.brirevan.funmanager.net.bean;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

import java.util.List;

/**
 * 同步全部功能状态响应参数实体类
 */
public class NetFunAllRespond {

    private List<NetFunSwitch> watchSwitches;

    public List<NetFunSwitch> getWatchSwitches() {
        return watchSwitches;
    }

    public void setWatchSwitches(List<NetFunSwitch> watchSwitches) {
        this.watchSwitches = watchSwitches;
    }

    @Override
    public String toString() {
        return "NetFunAllRespond{" +
                "watchSwitches=" + watchSwitches +
                '}';
    }
}

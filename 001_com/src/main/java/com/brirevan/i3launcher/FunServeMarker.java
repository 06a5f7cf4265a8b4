package com.brirevan.i3launcher;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

/**
 * @description： 功能开关远程开关服务标记接口
 */
public interface FunServeMarker {

    /**
     * 按应用包名查询功能开关
     */
    NetFunSwitch queryFunSwitch(String appPackage);
}

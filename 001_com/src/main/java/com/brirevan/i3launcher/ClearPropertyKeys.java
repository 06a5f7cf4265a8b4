package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.List;

/**
 * 容灾清除自身数据时一并清空的系统属性：桌面的启动次数和启动原因记录
 */
public class ClearPropertyKeys {

    public static List<String> getKeys() {
        return Arrays.asList(LauncherSysProps.launcherTimesTag, LauncherSysProps.launcherSrTag);
    }
}

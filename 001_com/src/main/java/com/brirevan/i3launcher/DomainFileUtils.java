package com.brirevan.i3launcher;

import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 * 切换服务器环境：把选中的环境路由写入本应用的网络配置文件，重启后 PackageValueSource 读取
 */
public class DomainFileUtils {

    public static boolean writeDomain(RouteInfo domain) {
        return RouteInfo.write(new File(FolderManager.getInstance().getConfigFilePath()), domain);
    }
}

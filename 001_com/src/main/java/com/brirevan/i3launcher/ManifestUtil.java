/*
 * Finds the process a service component is declared to run in, by asking the PackageManager for
 * the ServiceInfo of the given class inside the context's package.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.brirevan.im.core.common.LogTag;

/**
 * 清单配置工具类
 */
public class ManifestUtil {

    private static final String TAG = LogTag.tag("ManifestUtil");

    /**
     * 获取服务的进程名称
     *
     * @param context      上下文对象
     * @param serviceClass 待获取的service类名
     * @return service类对应的进程名称
     */
    public static String getServiceProcessName(Context context, Class<?> serviceClass) {
        try {
            ComponentName component = new ComponentName(context, serviceClass);
            // Any failure, such as the service not being declared, is logged and returns null.
            // processName holds the declared process, or the application's process when none is
            // set.
            ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(
                    component, PackageManager.GET_META_DATA);
            return serviceInfo.processName;
        } catch (Exception e) {
            Logger.debug(TAG, e);
            return null;
        }
    }
}

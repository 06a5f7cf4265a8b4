/*
 * Resolves a ServiceKey's action to an Intent aimed at the matching service with the highest
 * declared version, falling back to an implicit action Intent.
 */
package com.brirevan.i3launcher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

internal fun ServiceKey.findServiceIntent(): Intent {
    val result = context.packageManager.queryIntentServices(Intent(action), PackageManager.GET_META_DATA)
    // No match gives null and so the implicit Intent; on a tie, such as versions 2 and 2, the
    // first match wins.
    return result.maxByOrNull(::getServiceVersion)?.let { info ->
        Intent(action).apply {
            setComponent(getComponentName(info))
        }
    } ?: Intent(action)
}

private fun getServiceVersion(info: ResolveInfo): Int {
    val metaData = info.serviceInfo.metaData ?: return 0
    return metaData.getInt("com.brirevan.service.version", 0)
}

private fun getComponentName(info: ResolveInfo): ComponentName {
    return ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
}

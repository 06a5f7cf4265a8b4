package com.brirevan.i3launcher

import android.content.Context

/**
 * 要绑定的服务：按 action 查找，serviceName 用于日志和协程名
 */
data class ServiceKey(val context: Context, val action: String, val serviceName: String)

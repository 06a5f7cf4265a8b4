/*
 * Keeps one BinderConnection per ServiceKey and routes every public call to it. The connection is
 * looked up or created under a Mutex, so callers never create or order connections themselves.
 */
package com.brirevan.i3launcher

import android.os.IBinder
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object ServiceBinder {

    /**
     * Guards connections, a plain map, so that concurrent callers for one key share a single
     * connection.
     */
    private val mutex = Mutex()
    /**
     * Entries are never removed, so each connection lives as long as this object.
     */
    private val connections = mutableMapOf<ServiceKey, BinderConnection>()

    /**
     * 绑定服务，并调用该方法
     *
     * @return 方法的返回值可以时 [Unit]，也可以时其他类型
     */
    suspend fun <R> withService(config: ServiceKey, block: (IBinder) -> R): R {
        return obtainConnection(config).withBinder(block)
    }

    /**
     * 像服务发送请求
     */
    suspend fun sendToService(config: ServiceKey, message: Any?, block: (IBinder) -> Unit) {
        obtainConnection(config).register(message, block)
    }

    /**
     * 像服务投递任务
     */
    suspend fun postToService(config: ServiceKey, message: Any?, block: (IBinder) -> Unit) {
        obtainConnection(config).unregister(message, block)
    }

    /**
     * 连接服务
     */
    suspend fun connect(config: ServiceKey) {
        obtainConnection(config).withBinder { }
    }

    private suspend fun obtainConnection(config: ServiceKey): BinderConnection {
        mutex.withLock {
            return connections.getOrPut(config) {
                BinderConnection(config)
            }
        }
    }
}

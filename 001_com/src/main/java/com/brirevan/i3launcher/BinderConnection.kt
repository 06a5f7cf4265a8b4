/*
 * Keeps one Android service binding per ServiceKey and runs caller blocks against its IBinder,
 * binding on demand. All state is touched only on one shared single-thread dispatcher: callers
 * move there with withContext, and framework callbacks move there with launch. A call made with no
 * live binder is queued and starts a bind. attachBinder first reruns the registered listeners and
 * then completes the queue; a death or a refused bind fails the queue and schedules rebinds.
 */
package com.brirevan.i3launcher

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BinderConnection(
    private val configuration: ServiceKey
) : CoroutineScope {

    /**
     * Ties a suspended caller to its block; complete runs the block on the new binder and resumes
     * the caller with the result or the thrown exception.
     */
    data class PendingCommand<T>(
        val continuation: Continuation<T>,
        val block: (IBinder) -> T,
    ) : (IBinder) -> Unit {
        override fun invoke(binder: IBinder) = complete(binder)

        fun complete(binder: IBinder) {
            continuation.resumeWith(runCatching { block(binder) })
        }
    }

    companion object {
        private const val TAG = "ServiceConnection"
        private const val MAX_RETRIES = 3
        private const val INITIAL_RETRY_DELAY_MS = 200L

        /**
         * Lives in the companion, so every BinderConnection shares this one thread and its
         * unbounded queue. That ordering is what keeps the plain LinkedList and HashMap
         * consistent.
         */
        private val dispatcher =
            ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>()
            ) { runnable ->
                Thread(runnable, TAG)
            }
                .asCoroutineDispatcher()
    }

    override val coroutineContext: CoroutineContext
        get() = CoroutineName(serviceName) + dispatcher

    private val serviceName = configuration.serviceName
    private val context = configuration.context
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            Logger.info(TAG, "$serviceName: service connected")
            // ServiceConnection callbacks arrive on the main thread, so the attach is posted to
            // the dispatcher.
            launch { attachBinder(service) }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info(TAG, "$serviceName: service disconnected")
        }

    }
    private val deathRecipient = IBinder.DeathRecipient { onServiceDied() }
    private val pendingCommands = LinkedList<PendingCommand<*>>()
    private val listeners = HashMap<Any?, (IBinder) -> Unit>()

    private var binder: IBinder? = null
    private var reconnectJob: Job? = null

    suspend fun <R> withBinder(block: (IBinder) -> R): R =
        withContext(coroutineContext) {
            val remote = binder
            // A binder that is still held but no longer alive is treated like none and triggers a
            // rebind.
            if (remote != null && remote.isBinderAlive) {
                block(remote)
            } else {
                // The caller stays suspended until attachBinder completes it or onBinderDied
                // resumes it with a RemoteException.
                suspendCoroutine { continuation ->
                    pendingCommands.add(PendingCommand(continuation, block))
                    bindService()
                }
            }
        }

    /**
     * Runs block once now, then keeps it under key so attachBinder reruns it on each new binder. A
     * null key runs it without storing it, and a repeated key replaces the earlier block.
     */
    suspend fun register(key: Any?, block: (IBinder) -> Unit) {
        withContext(coroutineContext) {
            withBinder(block)
            if (key != null) {
                listeners[key] = block
            }
        }
    }

    /**
     * Runs block once, then drops whatever listener is stored under key, even if it is a different
     * block.
     */
    suspend fun unregister(key: Any?, block: (IBinder) -> Unit) {
        withContext(coroutineContext) {
            withBinder(block)
            if (key != null) {
                listeners.remove(key)
            }
        }
    }

    suspend fun unbind() {
        withContext(coroutineContext) {
            // Does nothing if no binder is held. A dead binder is also left in place and not
            // unbound.
            val binder = binder ?: return@withContext
            if (binder.isBinderAlive) {
                this@BinderConnection.binder = null
                context.unbindService(connection)
            }
        }
    }

    private fun bindService() {
        // 找到并构建 Intent
        val intent = configuration.findServiceIntent()

        // 绑定服务
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // A refused bind is handled like a death: queued callers fail and a reconnect is
            // scheduled.
            onBinderDied()
        }
    }

    private fun attachBinder(newBinder: IBinder?) {
        reconnectJob?.cancel()
        reconnectJob = null

        if (newBinder == null) {
            Logger.warning(TAG, "$serviceName's binder == null")
            return
        }

        try {
            // linkToDeath throws if the binder has already died, so that case goes through
            // onBinderDied and the binder is not stored.
            newBinder.linkToDeath(deathRecipient, 0)
        } catch (index: Throwable) {
            onBinderDied()
            return
        }

        binder = newBinder

        // Listeners rerun before the queued commands complete.
        reRegisterListeners(newBinder)
        drainPendingCommands { it.complete(newBinder) }
    }

    private fun reRegisterListeners(newBinder: IBinder) {
        listeners.forEach { (key, listener) ->
            runCatching { listener(newBinder) }.onFailure { throwable ->
                Logger.warning(TAG, "reRegister $key's listener failure", throwable)
            }
        }
    }

    /**
     * add appends at the tail and pop takes from the head, so commands finish in call order.
     */
    private inline fun drainPendingCommands(action: (PendingCommand<*>) -> Unit) {
        while (pendingCommands.isNotEmpty()) {
            val command = pendingCommands.pop()
            action(command)
        }
    }

    private fun onBinderDied() {
        binder = null

        drainPendingCommands { command ->
            val exception = RemoteException("$serviceName: binder died")
            command.continuation.resumeWithException(exception)
        }

        scheduleReconnect()
    }

    private fun scheduleReconnect() {
        // While reconnectJob is set, further reconnect requests are ignored.
        if (reconnectJob != null) {
            return
        }
        reconnectJob = launch {
            // MAX_RETRIES + 1 gives four bind attempts. The waits after them are 200 shl 1 to 4,
            // so 400, 800, 1600 and 3200 ms.
            repeat(MAX_RETRIES + 1) { retry ->
                bindService()
                // 每次重试后等待时间翻倍，首次为 2 倍初始延迟
                delay(INITIAL_RETRY_DELAY_MS shl (retry + 1))
            }
        }
    }


    private fun onServiceDied() {
        Logger.info(TAG, "$serviceName: service died")
        // Death notices arrive on a binder thread, so the cleanup is posted to the dispatcher.
        launch { onBinderDied() }
    }

}

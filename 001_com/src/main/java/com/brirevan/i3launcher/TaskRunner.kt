/*
 * Starts suspend blocks on a shared IO scope and returns a TaskImpl that later gets either the
 * result or the thrown exception.
 */
package com.brirevan.i3launcher

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object TaskRunner {

    private val scope = object : CoroutineScope {
        private val context: CoroutineContext = CoroutineName("DefaultTask") + Dispatchers.IO
        override val coroutineContext: CoroutineContext get() = context
    }

    /**
     * 并非直接挂起任务
     */
    fun <R> runAsync(block: suspend () -> R): TaskImpl<R> {
        val task = TaskImpl<R>()
        scope.launch {
            // runCatching catches any Throwable, so a failure reaches setException instead of
            // escaping the coroutine.
            runCatching { block() }.onSuccess(task::setResult).exceptionOrNull()?.let(task::setException)
        }
        return task
    }

}

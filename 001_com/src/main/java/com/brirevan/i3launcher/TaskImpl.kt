package com.brirevan.i3launcher

import java.util.concurrent.Executor

/**
 * 任务实现：结果或异常只设置一次，之后添加的监听也会收到
 */
class TaskImpl<Result> : Task2<Result> {

    private val lock = Any()
    private var done = false
    private var result: Result? = null
    private var exception: Throwable? = null
    private val successListeners = ArrayList<Pair<Executor?, Task2.OnSuccessListener<Result>>>()
    private val failureListeners = ArrayList<Pair<Executor?, Task2.OnFailureListener>>()

    fun setResult(value: Result) {
        complete(value, null)
    }

    fun setException(e: Throwable) {
        complete(null, e)
    }

    override fun addOnSuccessListener(listener: Task2.OnSuccessListener<Result>): Task2<Result> =
        addOnSuccess(null, listener)

    override fun addOnSuccessListener(executor: Executor, listener: Task2.OnSuccessListener<Result>): Task2<Result> =
        addOnSuccess(executor, listener)

    override fun addOnFailureListener(listener: Task2.OnFailureListener): Task2<Result> =
        addOnFailure(null, listener)

    override fun addOnFailureListener(executor: Executor, listener: Task2.OnFailureListener): Task2<Result> =
        addOnFailure(executor, listener)

    private fun addOnSuccess(executor: Executor?, listener: Task2.OnSuccessListener<Result>): Task2<Result> {
        synchronized(lock) {
            if (!done) {
                successListeners.add(executor to listener)
                return this
            }
        }
        if (exception == null) {
            notifySuccess(executor, listener)
        }
        return this
    }

    private fun addOnFailure(executor: Executor?, listener: Task2.OnFailureListener): Task2<Result> {
        synchronized(lock) {
            if (!done) {
                failureListeners.add(executor to listener)
                return this
            }
        }
        exception?.let { notifyFailure(executor, listener, it) }
        return this
    }

    private fun complete(value: Result?, e: Throwable?) {
        synchronized(lock) {
            if (done) {
                return
            }
            done = true
            result = value
            exception = e
        }
        if (e == null) {
            successListeners.forEach { (executor, listener) -> notifySuccess(executor, listener) }
        } else {
            failureListeners.forEach { (executor, listener) -> notifyFailure(executor, listener, e) }
        }
        successListeners.clear()
        failureListeners.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun notifySuccess(executor: Executor?, listener: Task2.OnSuccessListener<Result>) {
        val value = result as Result
        executor?.execute { listener.onSuccess(value) } ?: listener.onSuccess(value)
    }

    private fun notifyFailure(executor: Executor?, listener: Task2.OnFailureListener, e: Throwable) {
        executor?.execute { listener.onFailure(e) } ?: listener.onFailure(e)
    }
}

/*
 * Declares a callback contract for a result: success and failure listeners are added, optionally
 * with an Executor to run them on, and each add returns the task for chaining.
 */
package com.brirevan.i3launcher

import java.util.concurrent.Executor

/**
 * 任务接口
 *
 * @param Result 任务返回类型
 */
interface Task2<Result> {
    interface OnSuccessListener<Result> {
        /** 任务成功后的回调 */
        fun onSuccess(result: Result)
    }
    /**
     * Receives any Throwable, not only Exception.
     */
    interface OnFailureListener {
        /** 任务失败后的回调 */
        fun onFailure(e: Throwable)
    }

    /**
     * 监听任务成功事件
     */
    fun addOnSuccessListener(listener: OnSuccessListener<Result>): Task2<Result>

    /**
     * 监听任务成功事件
     */
    fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<Result>): Task2<Result>

    /**
     * 监听任务失败事件
     */
    fun addOnFailureListener(listener: OnFailureListener): Task2<Result>

    /**
     * 监听任务失败事件
     */
    fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task2<Result>

}

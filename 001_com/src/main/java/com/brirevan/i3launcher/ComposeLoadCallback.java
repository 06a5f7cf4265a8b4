package com.brirevan.i3launcher;

/**
 * 表盘加载结果回调：是否成功与加载状态码
 */
public interface ComposeLoadCallback<T, U> {

    void onResult(T success, U loadStatus);
}

/*
 * A launch check: accept returns true to block that launch.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 启动拦截器
 */
public interface LaunchFilter<T>{
    boolean accept(Context context, String sourceType, T data);
}

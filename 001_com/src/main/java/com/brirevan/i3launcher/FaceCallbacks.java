/*
 * Holds two callback interfaces that take no arguments and carry no result data.
 */
package com.brirevan.i3launcher;

/**
 * 回调接口定义
 */
public interface FaceCallbacks {
    
    /**
     * 错误回调接口
     */
    interface ErrorCallback {
        void onCallback();
    }
    
    /**
     * 结果回调接口
     */
    interface ResultCallback {
        void onCallback();
    }
}

/*
 * Contract a dial offers its host: build the clock view, take messages, register one message
 * callback, and release the clock when done.
 */
package com.brirevan.common;

import android.view.View;

import com.brirevan.common.callback.IMessageCallback;

/**
 * 表盘对外提供的调用接口
 */
public interface ILauncherDialProxy {

    /**
     * 创建时钟的view
     */
    View createLauncherClock();

    /**
     * 发送事件信息给表盘
     * @param msg
     */
    void sendMessage(Object msg);

    void setMessageCallback(IMessageCallback msgCallback);

    void releaseClock();
}

/*
 * Turns an interceptor into a passive observer: each key event is previewed, then passed on
 * unchanged to dispatch.
 */
package com.brirevan.i3launcher

import android.view.KeyEvent

/**
 * 按键事件监听
 *
 */
interface KeyListener : KeyInterceptor {

    /**
     * 在按键事件继续分发前回调
     */
    fun onKeyPreview(keyEvent: KeyEvent)

    override fun intercept(keyEvent: KeyEvent, dispatch: (KeyEvent) -> KeyResult): KeyResult {
        onKeyPreview(keyEvent)
        return dispatch(keyEvent)
    }
}

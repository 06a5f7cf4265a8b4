/*
 * Lets an implementer inspect a key event and decide whether to call dispatch.
 */
package com.brirevan.i3launcher

import android.view.KeyEvent

/**
 * 按键事件拦截器和监听器
 *
 */
interface KeyInterceptor {

    fun intercept(keyEvent: KeyEvent, dispatch: (KeyEvent) -> KeyResult): KeyResult
}

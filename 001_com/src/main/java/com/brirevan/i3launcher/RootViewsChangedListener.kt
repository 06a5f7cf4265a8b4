package com.brirevan.i3launcher

import android.view.View

/**
 * 根View增加或移除的监听器
 *
 */
interface RootViewsChangedListener {

    /**
     * 当View被添加或移除后调用此方法
     * @param view 操作的View
     * @param added 表示[view]是添加的View
     */
    fun onRootViewsChanged(view: View, added: Boolean)
}

/*
 * Narrows the two-way root view change callback to additions only; a removal falls into an empty
 * branch and is ignored.
 */
package com.brirevan.i3launcher

import android.view.View

/**
 * 根View被添加的监听器
 *
 */
interface RootViewListener : RootViewsChangedListener {

    /**
     * 添加View后回调
     * @param view 被添加的View
     */
    fun onRootViewAdded(view: View)

    override fun onRootViewsChanged(view: View, added: Boolean) = when {
        added -> onRootViewAdded(view)
        else -> {}
    }

}

/*
 * Narrows the two-way root view change callback to removals only; an addition returns Unit and is
 * otherwise ignored.
 */
package com.brirevan.i3launcher

import android.view.View

/**
 * 根View被移除的监听器
 *
 */
interface RootViewRemovalListener : RootViewsChangedListener {

    /**
     * 移除View后回调
     * @param view 被移除的View
     */
    fun onRootViewRemoved(view: View)

    override fun onRootViewsChanged(view: View, added: Boolean) = when {
        !added -> onRootViewRemoved(view)
        else -> Unit
    }

}

/*
 * Exposes the Curtains library's root views and root view change listener list. Each getter reads
 * them again from Curtains on every access.
 */
package com.brirevan.i3launcher

import android.view.View
import curtains.Curtains
import kotlin.LazyThreadSafetyMode

object RootViews {

    private val rootManager by lazy(LazyThreadSafetyMode.NONE) { Curtains }

    @JvmStatic
    val rootViews: List<View>
        get() = rootManager.rootViews

    @JvmStatic
    val listeners: List<RootViewsChangedListener>
        get() = rootManager.onRootViewsChangedListeners as List<RootViewsChangedListener>
}

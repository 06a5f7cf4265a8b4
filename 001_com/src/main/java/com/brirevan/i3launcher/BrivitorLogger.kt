package com.brirevan.i3launcher

import android.util.Log

/**
 * BrivitorLogger
 *
 */
object BrivitorLogger {
    
    private const val TAG = "brivitor"
    
    /**
     * 是否启用日志
     */
    private var enabled: Boolean = false
    
    /**
    设置是否启用日志
     *
     * @param enabled 启用
     */
    fun setEnabled(enabled: Boolean) {
        // Logging is off by default, so every log method does nothing until this is set to true.
        this.enabled = enabled
    }
    
    /**
     * 是否启用日志
     *
     * @return 启用
     */
    fun isEnabled() = enabled
    
    /**
     * error
     *
     * @param text 日志内容
     */
    fun logError(text: String) {
        // All levels share the one "brivitor" tag and prefix each message with ten dashes, so one
        // tag filter shows them all.
        if (enabled)
            Log.e(TAG, "----------$text")
    }
    
    /**
     * info
     *
     * @param text 日志内容
     */
    fun logInfo(text: String) {
        if (enabled)
            Log.i(TAG, "----------$text")
    }
    
    /**
     * debug
     *
     * @param text 日志内容
     */
    fun logDebug(text: String) {
        if (enabled)
            Log.d(TAG, "----------$text")
    }
    
    /**
     * verbose
     *
     * @param text 日志内容
     */
    fun logVerbose(text: String) {
        if (enabled)
            Log.v(TAG, "----------$text")
    }
}

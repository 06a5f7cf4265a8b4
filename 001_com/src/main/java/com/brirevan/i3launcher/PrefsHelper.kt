package com.brirevan.i3launcher

import android.content.Context
import android.content.SharedPreferences

/**
 * PrefsHelper
 *
 */
object PrefsHelper {
    
    /**
     * preferences
     */
    private var prefs: SharedPreferences? = null
    
    /**
     * 默认名称
     */
    private var defaultName = "brivitor_config"
    
    /**
     * 初始化
     *
     * @param context context
     * @param name 名称
     */
    fun init(context: Context, name: String) {
        // A second call is ignored, even with a different name. Call release() first to switch to
        // another file.
        if (prefs != null) return
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
    
    /**
     * 初始化
     *
     * @param context context
     */
    fun initWithDefaultName(context: Context) {
        init(context, defaultName)
    }
    
    /**
     * 存字符串
     *
     * @param key 键
     * @param string 值
     */
    fun putString(key: String, string: String?) {
        // Every accessor throws NullPointerException before init or after release. commit() writes
        // synchronously and its result is dropped. A null string removes the key.
        prefs!!.edit().putString(key, string).commit()
    }
    
    /**
     * 存数字
     *
     * @param key 键
     * @param integer 值
     */
    fun putInteger(key: String, integer: Int?) {
        // Unlike putString, a null value here is ignored and the stored value is kept.
        if (integer == null) return
        prefs!!.edit().putInt(key, integer).commit()
    }
    
    /**
     * 存布尔值
     *
     * @param key 键
     * @param b 值
     */
    fun putBoolean(key: String, b: Boolean?) {
        if (b == null) return
        prefs!!.edit().putBoolean(key, b).commit()
    }
    
    /**
     * 存浮点数
     *
     * @param key 键
     * @param f 值
     */
    fun putFloat(key: String, f: Float?) {
        if (f == null) return
        prefs!!.edit().putFloat(key, f).commit()
    }
    
    /**
     * 存长整型
     *
     * @param key 键
     * @param l 值
     */
    fun putLong(key: String, l: Long?) {
        if (l == null) return
        prefs!!.edit().putLong(key, l).commit()
    }
    
    /**
     * 存字符串集合
     *
     * @param key 键
     * @param set 值
     */
    fun putStringSet(key: String, set: Set<String>?) {
        // As with putString, a null set removes the key instead of being ignored.
        prefs!!.edit().putStringSet(key, set).commit()
    }
    
    /**
     * 获取字符串或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getStringOrDefault(key: String, defaultValue: String): String {
        val string = prefs!!.getString(key, defaultValue)
        // A blank stored value or a blank default comes back as "". For example, a stored "  " is
        // returned as "".
        return if (string.isNullOrBlank()) "" else string
    }
    
    /**
     * 获取数字或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getInt(key: String, defaultValue: Int): Int = prefs!!.getInt(key, defaultValue)
    
    /**
     * 获取布尔值或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs!!.getBoolean(key,
        defaultValue)
    
    /**
     * 获取浮点数或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getFloat(key: String, defaultValue: Float): Float = prefs!!.getFloat(key,
        defaultValue)
    
    /**
     * 获取长整型或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getLong(key: String, defaultValue: Long): Long = prefs!!.getLong(key,
        defaultValue)
    
    /**
     * 获取字符串集合或默认值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 值
     */
    fun getStringSetOrDefault(key: String, defaultValue: Set<String>): Set<String>? =
        prefs!!.getStringSet(key, defaultValue)
    
    /**
     * 获取字符串
     *
     * @param key 键
     * @return 值
     */
    fun getString(key: String): String {
        val string = prefs!!.getString(key, "")
        // Missing and blank values both come back as "", so callers cannot tell them apart.
        return if (string.isNullOrBlank()) "" else string
    }
    
    /**
     * 获取数字
     *
     * @param key 键
     * @return 值
     */
    fun getIntOrZero(key: String): Int = prefs!!.getInt(key, 0)
    
    /**
     * 获取布尔值
     *
     * @param key 键
     * @return 值
     */
    fun getBooleanOrFalse(key: String): Boolean = prefs!!.getBoolean(key, false)
    
    /**
     * 获取浮点数
     *
     * @param key 键
     * @return 值
     */
    fun getFloatOrZero(key: String): Float = prefs!!.getFloat(key, 0f)
    
    /**
     * 获取长整型
     *
     * @param key 键
     * @return 值
     */
    fun getLongOrZero(key: String): Long = prefs!!.getLong(key, 0L)
    
    /**
     * 获取字符串集合
     *
     * @param key 键
     * @return 值
     */
    fun getStringSetOrNull(key: String): Set<String>? = prefs!!.getStringSet(key, null)
    
    /**
     * 删除
     *
     * @param key 键
     */
    fun remove(key: String) {
        prefs!!.edit().remove(key).commit()
    }
    
    /**
     * 清除
     *
     */
    fun clear() {
        prefs!!.edit().clear().commit()
    }
    
    /**
     * 释放
     *
     */
    fun release() {
        // After this, every accessor throws until init runs again, and that init may open a
        // different file.
        prefs = null
    }
}

package com.brirevan.i3launcher

/**
 * VideoPlaybackListener
 *
 */
interface VideoPlaybackListener {
    
    /**
     * 播放开始
     */
    fun onStart()
    
    /**
     * 播放帧更新
     * @param index 帧索引
     * @param progress 播放进度
     */
    fun onFrame(index: Int, progress: Double)
    
    /**
     * 播放暂停
     */
    fun onPause()
    
    /**
     * 播放停止
     */
    fun onStop()
}

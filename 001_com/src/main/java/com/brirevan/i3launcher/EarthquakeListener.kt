package com.brirevan.i3launcher

import com.brivitor.sdk.entity.EarthquakeEntity

/**
 * EarthquakeListener
 *
 */
interface EarthquakeListener {
    /**
     * 进度回调
     *
     * @param progress 进度
     */
    fun onProgress(progress: Int)
    
    /**
     * 地震信息接收
     *
     * @param earthquakeEntity 地震信息
     */
    fun onReceived(earthquakeEntity: EarthquakeEntity)
    
    /**
     * 地震信息更新
     *
     * @param earthquakeEntity 地震信息
     */
    fun onUpdated(earthquakeEntity: EarthquakeEntity)
    
    /**
     * 地震信息结束
     *
     * @param earthquakeEntity 地震信息
     */
    fun onFinished(earthquakeEntity: EarthquakeEntity)
    
    /**
     * 地震信息警告
     *
     * @param earthquakeEntity 地震信息
     */
    fun onWarning(earthquakeEntity: EarthquakeEntity)
    
    /**
     * 地震信息错误
     *
     * @param earthquakeEntity 地震信息
     */
    fun onError(earthquakeEntity: EarthquakeEntity)
}

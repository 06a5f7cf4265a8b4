package com.brirevan.i3launcher

import android.graphics.Canvas
import android.widget.ImageView

/**
 * VideoRenderer
 *
 */
open class VideoRenderer(private val videoItem: VideoItem) {
    
    /**
     * 缩放器
     */
    private val scaler = VideoScaler()
    
    /**
     * 获取视频项
     *
     * @return 视频项
     */
    fun getVideoItem() = videoItem
    
    /**
     * 获取缩放器
     *
     * @return 缩放器
     */
    fun getScaler() = scaler

    /**
     * FrameInfo
     *
     * @property name 名称
     * @property frame 帧
     */
    inner class FrameInfo(
        /**
         * 名称
         */
        private val name: String?,
        /**
         * 帧
         */
        private val frame: FrameEntity
    ) {
        /**
         * 获取帧
         *
         * @return 帧
         */
        fun getFrame() = frame
        /**
         * 获取名称
         *
         * @return 名称
         */
        fun getName() = name
    }

    /**
     * Get frame infos
     *
     * @param frameNumber 帧号
     * @return 帧信息
     */
    fun getFrameInfos(frameNumber: Int): List<FrameInfo> {
        // A sprite is dropped when it has no frame at frameNumber or that frame's alpha is 0 or
        // below. For example, alpha 0.0 is skipped and 0.01 is kept. An out-of-range frameNumber
        // gives an empty list rather than throwing.
        return videoItem.sprites().mapNotNull { scene ->
            scene.frames().getOrNull(frameNumber)?.let { frame ->
                if (frame.alpha() <= 0.0) null
                else FrameInfo(scene.name(), frame)
            }
        }
    }
    
    /**
     * 绘制
     *
     * @param canvas 画布
     * @param frameNumber 帧号
     * @param scaleType 缩放类型
     */
    open fun draw(canvas: Canvas, frameNumber: Int, scaleType: ImageView.ScaleType) {
        // The base implementation only recomputes scaling for this canvas and paints nothing
        // itself.
        drawScaled(canvas, scaleType)
    }
    
    /**
     * 绘制指定缩放类型的帧
     *
     * @param canvas Canvas 画布
     * @param scaleType ImageView.ScaleType 缩放类型
     */
    open fun drawScaled(canvas: Canvas, scaleType: ImageView.ScaleType) {
        // The scale is recomputed on every draw from the current canvas size and the video's own
        // size, so a resized canvas applies on the next frame.
        scaler.calculate(canvas.width, canvas.height, videoItem.videoSize().width().toFloat(),
            videoItem.videoSize().height().toFloat(), scaleType)
    }
}

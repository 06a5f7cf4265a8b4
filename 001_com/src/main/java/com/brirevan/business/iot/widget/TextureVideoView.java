package com.brirevan.business.iot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 设备弹窗与触碰连接中播放引导动画的视频视图
 */
public class TextureVideoView extends VideoView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 停止播放并释放播放器
     */
    public void release() {
        stopPlayback();
        suspend();
    }

    /**
     * 释放后重新打开同一视频 (after release())
     */
    public void reopen() {
        resume();
    }
}

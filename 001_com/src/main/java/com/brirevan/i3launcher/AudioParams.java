package com.brirevan.i3launcher;

/**
 * 原始 PCM 文件的播放参数（AudioPlayer 带参数时交给 AudioTrackPlayer）：采样率与声道数，16 位采样
 */
public class AudioParams {

    private final int sampleRate;

    private final int channelCount;

    public AudioParams(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}

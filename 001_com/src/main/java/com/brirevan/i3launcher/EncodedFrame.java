package com.brirevan.i3launcher;

/**
 * 一帧编码后的音频数据（AMR/Opus），packFrames 按 length 取 data 的前 length 字节
 */
public class EncodedFrame {

    public byte[] data;
    public int length;
}

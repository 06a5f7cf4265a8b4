// Stand-in for the opencore-amr JNI decoder (io.kvh.media.amr.AmrDecoder), which no registry serves: the codec engine is not rebuilt, each AMR-NB frame decodes to 160 samples of silence.
package io.kvh.media.amr;

import java.util.concurrent.atomic.AtomicLong;

public class AmrDecoder {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** 创建解码器，返回句柄 */
    public static long init() {
        return NEXT_HANDLE.getAndIncrement();
    }

    /** 解码一帧（首字节为帧头），输出 160 个 16 位采样 */
    public static void decode(long handle, byte[] frame, short[] samples) {
        java.util.Arrays.fill(samples, (short) 0);
    }

    /** 释放解码器 */
    public static void exit(long handle) {
    }
}

/*
 * Decodes an AMR stream into raw 16-bit little-endian mono PCM at 8000 Hz for AudioTranscoder.
 * After the fixed-size file header, each loop reads one frame header byte and looks up the frame's
 * total length from its mode. It fills a reused buffer with that frame and passes it to the native
 * decoder, which yields 160 samples written out as 320 bytes. The decoder instance is created per
 * call and released in the finally block, whether the loop ends at end of stream or on a bad
 * frame.
 */
package com.brirevan.i3launcher;

import com.brirevan.audio.transcode.TranscodeException;

import io.kvh.media.amr.AmrDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AmrToPcmTranscoder implements AudioTranscoder.Decoder {
    private static final int AMR_HEADER_SIZE = 6;
    private static final int SAMPLE_RATE = 8000;
    private static final byte MODE_MASK = (byte) 0x78;

    /**
     * Buffers keyed by frame size, created on first use and reused across frames and calls on this
     * instance, so the decoder always gets an array exactly as long as the frame.
     */
    private final Map<Integer, byte[]> frameBufferCache = new HashMap<>();

    /**
     * Total frame length in bytes for each mode, header byte included; modes 12 to 14 have no
     * entry and make decode throw.
     */
    private static final Map<Integer, Integer> MODE_FRAME_SIZES;

    static {
        Map<Integer, Integer> modeSizes = new HashMap<>();
        modeSizes.put(0, 13);   // amr 4.75k
        modeSizes.put(1, 14);   // amr 5.15k
        modeSizes.put(2, 16);   // amr 5.9k
        modeSizes.put(3, 18);   // amr 6.7k
        modeSizes.put(4, 20);   // amr 7.4k
        modeSizes.put(5, 21);   // amr 7.95k
        modeSizes.put(6, 26);   // amr 10.2k
        modeSizes.put(7, 31);   // amr 12.2k
        modeSizes.put(8, 6);
        modeSizes.put(9, 6);
        modeSizes.put(10, 6);
        modeSizes.put(11, 6);
        modeSizes.put(15, 1);
        MODE_FRAME_SIZES = Collections.unmodifiableMap(modeSizes);
    }

    @Override
    public AudioTranscoder.AudioFormat2 decode(InputStream in, OutputStream out)
            throws IOException
    {
        // A short header throws here, before any native decoder exists to release.
        if (in.skip(AMR_HEADER_SIZE) != AMR_HEADER_SIZE) {
            throw new TranscodeException("invalid amr file");
        }

        //初始化解码器
        long instance = AmrDecoder.init();

        // 160 samples per frame
        short[] samples = new short[160];
        byte[] buffer = new byte[samples.length * 2];

        int header;
        try {
            while ((header = in.read()) != -1) {
                // The mask keeps header bits 3 to 6, so mode is 0 to 15; for header 0x3C, 0x3C &
                // 0x78 is 0x38, and shifting gives mode 7, a 31-byte frame.
                int mode = ((byte) header & MODE_MASK) >> 3;
                Integer frameSize = MODE_FRAME_SIZES.get(mode);
                if (frameSize == null) {
                    throw new TranscodeException("invalid amr file, mode == " + mode);
                }

                byte[] frameBuffer = getFrameBuffer(frameSize);
                frameBuffer[0] = (byte) header;

                int bodySize = frameSize - 1;
                if (in.read(frameBuffer, 1, bodySize) != bodySize) {
                    throw new TranscodeException("invalid amr file");
                }

                AmrDecoder.decode(instance, frameBuffer, samples);

                for (int i = 0; i < samples.length; i++) {
                    // Each sample is stored low byte first, so a sample of -2 (0xFFFE) becomes
                    // 0xFE then 0xFF.
                    buffer[i * 2 + 1] = (byte) ((samples[i] >>> 8) & 0xff);
                    buffer[i * 2] = (byte) (samples[i] & 0xff);
                }

                out.write(buffer, 0, buffer.length);
            }
        } finally {
            //关闭解码器
            AmrDecoder.exit(instance);
        }

        return new AudioTranscoder.AudioFormat2(SAMPLE_RATE, 1);
    }

    private byte[] getFrameBuffer(int frameSize) {
        byte[] buf = frameBufferCache.get(frameSize);
        if (buf == null) {
            buf = new byte[frameSize];
            frameBufferCache.put(frameSize, buf);
        }
        return buf;
    }
}

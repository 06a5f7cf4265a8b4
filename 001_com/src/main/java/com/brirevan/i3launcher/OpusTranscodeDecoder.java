/*
 * Decodes a length-prefixed Opus stream into raw 16-bit mono PCM for AudioTranscoder. A 9-byte
 * header gives the sample rate; each frame after it is one length byte followed by that many
 * encoded bytes, decoded into a 20 ms chunk and written out.
 */
package com.brirevan.i3launcher;

import com.brirevan.audio.transcode.TranscodeException;
import com.brirevan.audio.util.OpusDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpusTranscodeDecoder implements AudioTranscoder.Decoder {

    private static final int OPUS_HEADER_SIZE = 9;

    @Override
    public AudioTranscoder.AudioFormat2 decode(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] buffer = new byte[640];
        if (in.read(buffer, 0, OPUS_HEADER_SIZE) != OPUS_HEADER_SIZE) {
            throw new TranscodeException("header not invalid");
        }

        // The rate is little-endian in header bytes 7 and 8, so 0x80 then 0x3E give 16000.
        int rate = (buffer[8] & 0xff) << 8 | (buffer[7] & 0xff);
        // Samples per 20 ms: 16000 gives 320 samples and 640 bytes, which fits the first buffer,
        // while 48000 needs 1920 bytes and a larger one.
        int decodeOutChunkNum = (int) (rate * 0.02f);
        // 16-bit mono output, two bytes per decoded sample
        int decodeOutBytes = decodeOutChunkNum * 2;
        if (buffer.length < decodeOutBytes) {
            buffer = new byte[decodeOutBytes];
        }
        long opInstance = OpusDecoder.init(rate);

        int frameLen;
        while ((frameLen = in.read()) != -1)
        {
            byte[] frameBuffer = new byte[frameLen];
            int read = in.read(frameBuffer);
            // A short read drops the frame and the loop goes on, taking the next byte read as the
            // following frame's length.
            if (read != frameLen) {
                Logger.warning("XtcOpusTranscodeDecoder",
                        "read != chunkSize break this chunk read size : " + read + " chunkSize :" + frameLen);
                continue;
            }

            int decLen = OpusDecoder.decode(opInstance, frameBuffer, read, buffer, decodeOutChunkNum);
            out.write(buffer, 0, decLen);
        }

        OpusDecoder.exit(opInstance);
        return new AudioTranscoder.AudioFormat2(rate, 1);
    }
}

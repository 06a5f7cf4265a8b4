/*
 * Converts one audio file into another in two passes through a temporary file. The Decoder turns
 * the input into raw data in the temp file and reports its format; the StreamWriter then reads
 * that data back and writes the target. transcode opens all four streams first, closes them and
 * deletes the temp file in every case, and rethrows any failure after that cleanup. AudioFormat2
 * carries the sample rate and channel count from decoder to writer.
 */
package com.brirevan.i3launcher;

import com.brirevan.audio.transcode.TranscodeException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 音频转码类，先用解码器解码到临时文件，再由写出器写到目标文件
 */
public class AudioTranscoder {
    private final Decoder decoder;
    private final StreamWriter writer;

    /**
     * 创建音频转码类实例
     *
     * @param decoder 用于音频格式解码
     * @param writer 用于写出目标文件
     */
    public AudioTranscoder(Decoder decoder, StreamWriter writer) {
        this.writer = writer;
        this.decoder = decoder;
    }

    /**
     * @param aiFile 输入音频文件路径
     * @param asFile 转码后输出音频文件路径
     */
    public void transcode(File aiFile, File asFile) throws IOException {
        File resampleFile = null;
        InputStream resampleIn = null;
        OutputStream resampleOut = null;
        InputStream fileIn = null;
        OutputStream fileOut = null;

        Exception ex = null;
        try {
            resampleFile = createTempFile();
            fileIn = new FileInputStream(aiFile);
            resampleOut = new FileOutputStream(resampleFile);
            // Opened before decoding but read only afterwards, it reads from the start of the temp
            // file what resampleOut wrote.
            resampleIn = new FileInputStream(resampleFile);
            // Opening the target empties it before decoding starts, so a failed transcode leaves
            // it empty or partly written.
            fileOut = new FileOutputStream(asFile);

            AudioFormat2 format = decoder.decode(fileIn, resampleOut);

            writer.write(format, resampleIn, fileOut);
        } catch (Exception e) {
            ex = e;
        } finally {
            closeQuietly(fileIn);
            closeQuietly(resampleOut);
            closeQuietly(resampleIn);
            closeQuietly(fileOut);
            if (resampleFile != null) {
                resampleFile.delete();
            }
        }

        if (ex != null) {
            if (ex instanceof IOException) {
                throw (IOException) ex;
            } else if (ex instanceof TranscodeException) {
                throw (TranscodeException) ex;
            } else {
                // Any other exception, unchecked ones included, is wrapped in a
                // TranscodeException.
                throw new TranscodeException(ex);
            }
        }
    }

    private File createTempFile() throws IOException {
        File tempFile = File.createTempFile("transcode_audio", ".tmp");
        // The temporary file is removed after each transcode, or else when the VM exits.
        tempFile.deleteOnExit();
        return tempFile;
    }

    private static void closeQuietly(Closeable c) {
        // A null stream means the failure came before it was opened, so there is nothing to close.
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class AudioFormat2 {
        public final int sampleRate;
        public final int channelCount;

        public AudioFormat2(int sampleRate, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }
    }

    public interface Decoder {
        AudioFormat2 decode(InputStream in, OutputStream out) throws IOException;
    }

    public interface StreamWriter {
        void write(AudioFormat2 format, InputStream in, OutputStream out) throws IOException;
    }
}

/*
 * Helpers for AMR data: packing fixed 13-byte encoded frames into one array, estimating the
 * loudness of 16-bit PCM, and counting frames in an AMR file to derive a duration at 20 per frame.
 * getDurationSeconds wraps getFileDuration for a path, and millisToSeconds rounds a millisecond
 * count up to whole seconds.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class AmrUtils {

    public static byte[] packFrames(List<EncodedFrame> frames, boolean forMsg, String stageType) {
        int frameMaxLength = 13;
        // The array is sized for every frame even when the last three are dropped, so 5 frames
        // with I12 and forMsg give 65 bytes with the final 39 left zero; each frame's data must
        // hold at least 13 bytes.
        byte[] bytes = new byte[frames.size() * frameMaxLength];

        int frameCount = frames.size();
        if ("I12".equals(stageType) && forMsg) {
            frameCount = frameCount > 3? frameCount - 3 : 0;
        }
        for (int i = 0; i < frameCount; i++) {
            EncodedFrame frame = frames.get(i);
            System.arraycopy(frame.data, 0, bytes, i * frameMaxLength, frameMaxLength);
        }
        return bytes;
    }

    public static double calculateDecibel(byte[] pcmData) {
        if (pcmData.length == 0) {
            return 0;
        }
        double sum = 0;
        // Reads little-endian 16-bit pairs, so the length must be even. Values of 32768 and above
        // are negative samples, folded to 65535 minus the value, so bytes FE FF give 65534, which
        // folds to 1.
        for (int i = 0; i < pcmData.length; i += 2) {
            int bytesValue = (pcmData[i] & 0xff) + ((pcmData[i + 1] & 0xff) << 8);
            if (bytesValue >= 1 << 15) {
                bytesValue = (1 << 16) - 1 - bytesValue;
            }
            sum += Math.abs(bytesValue);
        }

        // sum / (length / 2) is the mean magnitude per sample. The +1 keeps silence at 0 dB, and a
        // mean of 99 gives 20.
        return 10 * Math.log10(sum / (pcmData.length / 2.0) + 1);
    }

    public static int getDurationSeconds(String filePath) {
        int duration = 0;
        if (!TextUtils.isEmpty(filePath)) {
                final File audioFile = new File(filePath);
            long durationMillis = getFileDuration(audioFile);
            // Returns getFileDuration's count unchanged: 0 for an empty path, and -1 if the file
            // cannot be read.
            duration = (int) Math.ceil(durationMillis);
        }
        return duration;
    }

    public static long getFileDuration(File audioFile) {
        //定义需要读取的字节数
        byte[] tempbyte = new byte[1];

        // payload bytes per frame for each mode, header byte excluded
        int[] modeLength = {12,13,15,17,19,20,26,31,5,0,0,0,0,0,0,0};

        long duration = -1;
        RandomAccessFile rdm = null;
        // Mode "r" only reads, so a missing file throws. Any IOException is
        // printed and the starting -1 is returned.
        try {
            //读取文件
            rdm = new RandomAccessFile(audioFile,"r");

            //文件的长度
            long size = audioFile.length();
            //文件的头部为6个byte，无需读取
            long offset = 6;
            //用于记录当前偏移量
            long point = 0;
            //帧数
            int frame_count = 0;
            // Stops once the next header would lie past the end of the file, or when a read
            // returns no byte.
            while(point + offset <= size){
                //设置指针，跳过头部6个byte
                rdm.seek(point + offset);
                if(rdm.read(tempbyte, 0, tempbyte.length) != 1){
                    break;
                }
                // The mask removes the sign extension of the shift, so modeIndex is always 0 to 15
                // and within the 16-entry table; header 0x04 gives mode 0 and a 13-byte step.
                int modeIndex = tempbyte[0] >> 3 & 0x0f;;

                point += modeLength[modeIndex] + 1;

                frame_count++;
            }
            // Counts 20 per frame, so 50 frames give 1000.
            duration = frame_count * 20;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rdm != null) {
                try {
                    rdm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.info("amr duration:" + duration);
        return duration;
    }

    public static int millisToSeconds(long millis){
        // Rounds up, so 1001 gives 2 and 2000 gives 2.
        return millis % 1000 == 0 ? (int) millis / 1000 : (int) millis / 1000 + 1;
    }
}

/*
 * Packs encoded Opus frames into the length-prefixed layout that OpusTranscodeDecoder reads after
 * its header, and counts the frames in such a file to estimate a duration at 20 per frame.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class OpusUtils {
    public static byte[] packFrames(List<EncodedFrame> frames, boolean forMsg, String stageType) {

        int frameCount = frames.size();
        if ("I12".equals(stageType) && forMsg) {
            frameCount = frames.size() > 3? frames.size() - 3 : 0;
        }

        int frame_header = 1;
        // One length byte per frame plus its data, so frames of 40 and 38 bytes need 80 bytes.
        int size = frame_header * frameCount;
        for (int i = 0; i < frameCount; i++) {
            size += frames.get(i).length;
        }

        byte[] bytes = new byte[size];
        int writePos = 0;
        for (int i = 0; i < frameCount; i++) {
            EncodedFrame frame = frames.get(i);
            // The length is kept in one byte and read back unsigned, so only lengths up to 255
            // survive.
            bytes[writePos] = (byte) frame.length;
            writePos += frame_header;

            System.arraycopy(frame.data, 0, bytes, writePos, frame.length);
            writePos += frame.length;
        }
        return bytes;
    }

    public static int getDurationSeconds(String filePath) {
        int duration = 0;
        if (!TextUtils.isEmpty(filePath)) {
                final File audioFile = new File(filePath);
            long durationMillis = getFileDuration(audioFile);
            // Returns the duration count unchanged, and 0 for an empty path.
            duration = (int) Math.ceil(durationMillis);
        }
        return duration;
    }

    public static long getFileDuration(File audioFile) {
        //定义需要读取的字节数
        byte[] tempbyte = new byte[1];

        long duration = -1;
        RandomAccessFile rdm = null;
        try {
            //读取文件
            rdm = new RandomAccessFile(audioFile,"rw");

            //文件的长度
            long size = audioFile.length();
            //文件的头部为9个byte，无需读取
            long offset = 9;
            //用于记录当前偏移量
            long point = 0;
            //帧数
            int frame_count = 0;
            // Each step skips one length byte plus its payload; the loop ends when a read at point
            // plus the 9-byte header finds no byte.
            while(point <= size){
                //设置指针，跳过头部9个byte
                rdm.seek(point + offset);
                if(rdm.read(tempbyte, 0, tempbyte.length) != 1){
                    break;
                }
                // the frame length byte is unsigned
                int modeLength = tempbyte[0] & 0xff;
                point += modeLength + 1;

                frame_count++;
            }
            // The count is added to the starting -1, so 50 frames give 999, and a failure to open
            // or read leaves -1.
            duration += frame_count * 20;

        } catch (IOException e) {
        } finally {
            if (rdm != null) {
                try {
                    rdm.close();
                } catch (IOException e) {
                }
            }
        }
        Logger.info("opus duration:" + duration);
        return duration;
    }
}

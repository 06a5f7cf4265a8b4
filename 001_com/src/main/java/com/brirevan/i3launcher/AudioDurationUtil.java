/*
 * Works out the playing length of an audio file by checking its first bytes. A file that starts
 * with the six-byte Opus marker is measured by the Opus reader, and any other file is handed to
 * the AMR reader. The path overload only wraps the string in a File, so both entry points use the
 * same detection.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 音频文件时长工具类
 *
 */
public class AudioDurationUtil {

    private static final String TAG = AudioDurationUtil.class.getSimpleName();

    /**
     * 根据路径获取文件时长
     * @param path 文件路径
     * @return 音频文件时长
     */
    public static long getDuration(String path) {
        return getDuration(new File(path));
    }

    /**
     * 根据文件返回文件时长
     * @param file 音频文件
     * @return 音频文件时长
     */
    public static long getDuration(File file) {
        // Any file not recognised as Opus falls to the AMR branch. That includes a file that
        // cannot be opened and one shorter than six bytes.
        if (isOpusFile(file)) {
            return OpusUtils.getFileDuration(file);
        } else {
            return AmrUtils.getFileDuration(file);
        }
    }

    /**
     * 根据文件头部标识判断是否为Opus文件
     * @param f 音频文件
     * @return 是否为Opus文件
     */
    public static boolean isOpusFile(File f) {
        boolean result;
        //Opus file header=21 4f 70 75 73 2e(!Opus.)
        FileInputStream is = null;
        try {
            result = true;
            is = new FileInputStream(f);
            byte[] data = new byte[6];
            int checkLen = 6;
            // A single read must fill all six bytes. A short read marks the file as not Opus, even
            // if more data follows.
            if (is.read(data) == checkLen) {
                //Opus file
                if (data[0] == 0x21 && data[1] == 0x4f
                    && data[2] == 0x70 && data[3] == 0x75
                    && data[4] == 0x73 && data[5] == 0x2e) {
                    Logger.debug(TAG,"play opus");
                    result = true;
                } else {
                    result = false;
                }
                Logger.debug(TAG,new String(data));
            } else {
                result = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The stream is closed on every path. A failure to close is only logged and does not
            // change the result.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        return result;
    }

}

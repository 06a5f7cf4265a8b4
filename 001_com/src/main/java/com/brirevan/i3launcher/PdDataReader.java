package com.brirevan.i3launcher;

import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从相机给出的文件描述符读取PD数据
 */
public class PdDataReader {

    private static final String TAG = "PdDataReader";

    private final FileDescriptor descriptor;

    private final int maxSize;

    private final FileInputStream input;

    public PdDataReader(FileDescriptor descriptor, int maxSize) {
        this.descriptor = descriptor;
        this.maxSize = maxSize;
        this.input = new FileInputStream(descriptor);
    }

    /**
     * 描述符指向数据的字节数，读取失败时返回-1
     */
    public long length() {
        try {
            return Os.fstat(descriptor).st_size;
        } catch (ErrnoException e) {
            return -1;
        }
    }

    /**
     * 读取至多count字节(不超过构造时给出的大小)，数据不足时返回实际读到的部分
     */
    public byte[] readBytes(int count) {
        int size = Math.min(count, maxSize);
        byte[] buffer = new byte[size];
        int offset = 0;
        try {
            while (offset < size) {
                int read = input.read(buffer, offset, size - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } catch (IOException e) {
            Logger.error(TAG, "readBytes error", e);
        }
        if (offset == size) {
            return buffer;
        }
        byte[] result = new byte[offset];
        System.arraycopy(buffer, 0, result, 0, offset);
        return result;
    }

    public void close() {
        try {
            input.close();
        } catch (IOException e) {
            Logger.error(TAG, "close error", e);
        }
    }
}

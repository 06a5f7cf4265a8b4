package com.brirevan.i3launcher;

/**
 * 整数与大端字节数组的互转（TLV 的数值字段）
 */
public class ByteUtils2 {

    /**
     * 去掉高位的 0 字节，至少保留一个字节。例如 0x0102 得到 {0x01, 0x02}
     */
    public static byte[] toBytes(long value) {
        int size = 1;
        while (size < 8 && (value >>> (size * 8)) != 0) {
            size++;
        }
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[size - 1 - i] = (byte) (value >>> (i * 8));
        }
        return bytes;
    }

    /**
     * 按无符号大端读取，最多取最后 8 个字节
     */
    public static long toLong(byte[] bytes) {
        long value = 0;
        if (bytes == null) {
            return value;
        }
        int start = Math.max(0, bytes.length - 8);
        for (int i = start; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}

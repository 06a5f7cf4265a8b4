package com.brirevan.im.core.common.tlv;

import java.io.ByteArrayOutputStream;

/**
 * 接收 TLV 数据的缓冲区：数据可分多次写入，每凑满一个完整的 TLV 节点就可以切出来。
 * tag 与 length 字段都以最高位 (0x80) 表示后面还有字节；length 为单字节时即其值，
 * 多字节时按 7 位一组小端排列。
 */
public class TLVByteBuffer extends ByteArrayOutputStream {

    /**
     * @return 缓冲区开头完整 TLV 节点的总字节数，不完整时返回 -1
     */
    private int nextTLVSize() {
        int index = 0;
        // tag
        while (index < count && (buf[index] & 0x80) != 0) {
            index++;
        }
        if (index >= count) {
            return -1;
        }
        index++;
        // length
        int lengthStart = index;
        while (index < count && (buf[index] & 0x80) != 0) {
            index++;
        }
        if (index >= count) {
            return -1;
        }
        index++;
        long length;
        if (index - lengthStart == 1) {
            length = buf[lengthStart] & 0xFF;
        } else {
            length = 0;
            for (int i = lengthStart; i < index; i++) {
                length |= (long) (buf[i] & 0x7F) << ((i - lengthStart) * 7);
            }
        }
        long total = index + length;
        if (total > count) {
            return -1;
        }
        return (int) total;
    }

    public synchronized boolean hasNextTLVData() {
        return count > 0 && nextTLVSize() > 0;
    }

    /**
     * 切出开头的完整 TLV 节点，剩余数据前移；没有完整节点时返回 null
     */
    public synchronized byte[] cutNextTLVData() {
        int size = count > 0 ? nextTLVSize() : -1;
        if (size <= 0) {
            return null;
        }
        byte[] data = new byte[size];
        System.arraycopy(buf, 0, data, 0, size);
        System.arraycopy(buf, size, buf, 0, count - size);
        count -= size;
        return data;
    }
}

package com.brirevan.i3launcher;

/**
 * 编码一个 TLV 节点，格式与 TlvDecoder 相同：
 * tag 首字节 = 0x40 帧类型位 | 0x20 数据类型位 | 5 位 tag 值；tag 值大于 31 时首字节置 0x80，
 * 后跟 7 位一组小端排列的 tag 值。length 小于 128 时为单字节，否则 7 位一组小端排列，
 * 除最后一个字节外都置 0x80。
 */
public class TlvEncoder {

    public static TlvEncodeResult encode(int frameType, int dataType, int tagValue, byte[] value) {
        byte[] tagBytes = encodeTag(frameType, dataType, tagValue);
        int valueSize = value == null ? 0 : value.length;
        byte[] lengthBytes = encodeLength(valueSize);

        TlvEncodeResult result = new TlvEncodeResult();
        result.setTagBytes(tagBytes);
        result.setTagSize(tagBytes.length);
        result.setLengthBytes(lengthBytes);
        result.setLengthSize(lengthBytes.length);
        result.setValueBytes(value);
        result.setValueSize(valueSize);
        return result;
    }

    private static byte[] encodeTag(int frameType, int dataType, int tagValue) {
        int head = (frameType & 0x40) | (dataType & 0x20);
        if (tagValue >= 0 && tagValue <= 0x1F) {
            return new byte[]{(byte) (head | tagValue)};
        }
        byte[] groups = encodeGroups(tagValue);
        byte[] tagBytes = new byte[groups.length + 1];
        tagBytes[0] = (byte) (0x80 | head);
        System.arraycopy(groups, 0, tagBytes, 1, groups.length);
        return tagBytes;
    }

    private static byte[] encodeLength(int length) {
        if (length < 0x80) {
            return new byte[]{(byte) length};
        }
        return encodeGroups(length);
    }

    private static byte[] encodeGroups(int value) {
        int count = 1;
        while (count < 5 && (value >>> (count * 7)) != 0) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            int group = (value >>> (i * 7)) & 0x7F;
            bytes[i] = (byte) (i < count - 1 ? (group | 0x80) : group);
        }
        return bytes;
    }
}

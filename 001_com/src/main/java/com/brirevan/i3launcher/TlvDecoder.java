/*
 * Parses TLV bytes into TlvDecodeResult trees. A node is a tag whose bytes continue while the high
 * bit is set, then a length field read the same way, then the value. The first tag byte carries
 * the frame type (0x40), the data type (0x20) and, in one-byte tags, the tag number. Data type 32
 * makes the value a run of child nodes decoded recursively, and countNodes walks the same layout
 * while also counting the siblings that follow.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.tlv.TLVByteBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TlvDecoder {
    private static boolean debug = false;

    /**
     * Decodes only the first node; bytes after its value are ignored at top level.
     */
    public static TlvDecodeResult decode(byte[] data) throws Throwable {
        return decodeNode(data);
    }

    private static TlvDecodeResult decodeNode(byte[] kvData) throws IOException {
        if (kvData == null || kvData.length == 0) {
            return null;
        }

        // For example, 0xA0 0x85 0x01 has its high bit set in the first two bytes, so tagSize is
        // 3.
        int tagSize = getTagSize(kvData);
        if (tagSize == 0) {
            throw new IOException("tlv tag is incomplete");
        }
        byte[] tagBytes = new byte[tagSize];
        System.arraycopy(kvData, 0, tagBytes, 0, tagSize);

        int lengthSize = getLengthFieldSize(kvData, tagSize);
        if (lengthSize == 0) {
            throw new IOException("tlv length is incomplete");
        }
        byte[] lengthBytes = new byte[lengthSize];
        System.arraycopy(kvData, tagSize, lengthBytes, 0, lengthSize);

        int valueSize = getLength(lengthBytes);
        // Rejects a declared length longer than the bytes that remain, so the copy below stays in
        // range; extra trailing bytes are allowed.
        if (valueSize < 0 || valueSize > kvData.length - tagSize - lengthSize) {
            throw new IOException("tlv value size is out of range: " + valueSize);
        }
        byte[] valueBytes = new byte[valueSize];
        System.arraycopy(kvData, tagSize + lengthSize, valueBytes, 0, valueSize);

        int dataType = getDataType(tagBytes);
        Object value = valueBytes;
        // data type 32: the value is a sequence of nested TLV nodes
        if (dataType == 32) {
            // For a nested node, trailing bytes after the value are only logged, and decoding
            // continues on the declared value.
            int v = kvData.length - tagSize - lengthSize;
            if (v != valueSize) {
                Logger.error("tlv data may happen error because of data size is incorrect");
            }
            // decodeChildren returns null for an empty value, so a nested node of length 0 gets a
            // null value.
            value = decodeChildren(valueBytes);
        }

        TlvDecodeResult result = new TlvDecodeResult();
        result.setFrameType(getFrameType(tagBytes));
        result.setDataType(getDataType(tagBytes));
        result.setTagValue(getTagValue(tagBytes));
        result.setLength(getLength(lengthBytes));
        result.setValue(value);
        return result;
    }

    private static List<TlvDecodeResult> decodeChildren(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        TLVByteBuffer buffer = new TLVByteBuffer();
        buffer.write(data);
        List<TlvDecodeResult> children = new ArrayList<TlvDecodeResult>();
        // Each child record is decoded on its own, and an IOException from any child aborts the
        // whole decode.
        while (buffer.hasNextTLVData()) {
            byte[] childData = buffer.cutNextTLVData();
            TlvDecodeResult child = decodeNode(childData);
            children.add(child);
        }
        return children;
    }

    private static void logDebug(String msg) {
        if (debug) {
            System.out.print(msg);
        }
    }

    /**
     * Counts this node, every node nested in a data-type-32 value and every sibling after it, by
     * recursing on the value and on the remaining bytes. Empty or malformed input throws
     * IllegalArgumentException.
     */
    public static int countNodes(byte[] kvData) {
        int tagSize = getTagSize(kvData);
        if (tagSize == 0) {
            throw new IllegalArgumentException("tlv tag is incomplete");
        }
        byte[] tagBytes = new byte[tagSize];
        System.arraycopy(kvData, 0, tagBytes, 0, tagSize);

        int lengthSize = getLengthFieldSize(kvData, tagSize);
        if (lengthSize == 0) {
            throw new IllegalArgumentException("tlv length is incomplete");
        }
        byte[] lengthBytes = new byte[lengthSize];
        System.arraycopy(kvData, tagSize, lengthBytes, 0, lengthSize);

        int valueSize = getLength(lengthBytes);
        if (valueSize < 0 || valueSize > kvData.length - tagSize - lengthSize) {
            throw new IllegalArgumentException("tlv value size is out of range: " + valueSize);
        }
        byte[] valueBytes = new byte[valueSize];
        System.arraycopy(kvData, tagSize + lengthSize, valueBytes, 0, valueSize);

        int dataType = getDataType(tagBytes);

        TlvDecodeResult result = new TlvDecodeResult();
        result.setFrameType(getFrameType(tagBytes));
        result.setDataType(dataType);
        result.setTagValue(getTagValue(tagBytes));
        result.setLength(getLength(lengthBytes));

        int count = 1;
        // The size check avoids recursing into an empty value, which would throw.
        if (dataType == 32 && valueSize > 0) {
            count += countNodes(valueBytes);
        }
        if (kvData.length > tagSize + lengthSize + valueSize) {
            byte[] newKVData = new byte[kvData.length - tagSize - lengthSize - valueSize];
            System.arraycopy(kvData, tagSize + lengthSize + valueSize, newKVData, 0, newKVData.length);
            count += countNodes(newKVData);
        }
        return count;
    }

    /**
     * Counts bytes up to and including the first byte whose high bit is clear; returns 0 if there
     * is none, including for an empty array.
     */
    public static int getTagSize(byte[] kvData) {
        int readIndex = 0;
        for (byte t : kvData) {
            readIndex++;
            if ((t & 0x80) == 0) {
                return readIndex;
            }
        }
        return 0;
    }

    public static int getLengthFieldSize(byte[] kvData, int tagSize) {
        int readIndex = 0;
        for (int i = tagSize; i < kvData.length; i++) {
            readIndex++;
            if ((kvData[i] & 0x80) == 0) {
                return readIndex;
            }
        }
        return 0;
    }

    public static int getFrameType(byte[] tagBytes) {
        return tagBytes[0] & 0x40;
    }

    public static int getDataType(byte[] tagBytes) {
        return tagBytes[0] & 0x20;
    }

    public static int getTagValue(byte[] tagBytes) {
        // A one-byte tag keeps its number in the low five bits, while a longer tag's first byte
        // carries only flags.
        if ((tagBytes[0] & 0x80) != 0x80) {
            return tagBytes[0] & 0x1F;
        } else {
            return readTagValue(tagBytes);
        }
    }

    private static int readTagValueReversed(byte[] tagBytes) {
        int tagValue = 0;
        for (int i = 1; i < tagBytes.length; i++) {
            tagValue |= (tagBytes[i] & 0x7f) << (tagBytes.length - i - 1) * 7;
        }
        return tagValue;
    }

    /**
     * Each byte after the first adds seven bits, least significant first: 0xA0 0x85 0x01 gives 5 +
     * (1 << 7) = 133.
     */
    private static int readTagValue(byte[] tagBytes) {
        int tagValue = 0;
        for (int i = 1; i < tagBytes.length; i++) {
            tagValue |= (tagBytes[i] & 0x7f) << (i - 1) * 7;
        }
        return tagValue;
    }

    /**
     * A one-byte field goes to ByteUtils2.toLong; a longer field adds seven bits per byte, least
     * significant first, so 0x81 0x02 gives 1 + (2 << 7) = 257.
     */
    public static int getLength(byte[] lengthBytes) {
        int length = 0;
        if ((lengthBytes[0] & 0x80) != 0x80) {
            length = (int) ByteUtils2.toLong(lengthBytes);
        } else {
            length |= lengthBytes[0] & 0x7F;
            for (int i = 1; i < lengthBytes.length; i++) {
                length |= (lengthBytes[i] & 0x7F) << i * 7;
            }
        }
        return length;
    }
}

/*
 * Holds one decoded TLV node: the masked frame and data type bits from the tag's first byte, the
 * tag number, the declared length, and a value. The value is a byte array for a leaf, or a list of
 * child results when the data type is 32. The accessors turn leaf bytes into numbers or text.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.List;

public class TlvDecodeResult {
    /**
     * Stored as the masked bit, so frameType is 0 or 64 and dataType is 0 or 32.
     */
    private int frameType;
    private int dataType;
    private int tagValue;
    private Object value;
    private int length;

    /**
     * Searches only direct children and returns the first one with this tag; a leaf, or a nested
     * node with a null list, gives null.
     */
    public TlvDecodeResult findByTag(int tagValue) {
        // data type 32: value holds a list of nested results
        if (dataType == 32 && value != null) {
            for (TlvDecodeResult result : (List<TlvDecodeResult>) value) {
                if (result.getTagValue() == tagValue) {
                    return result;
                }
            }
        }
        return null;
    }

    public int getIntValue() {
        if (value instanceof byte[]) {
            // Narrowed from the long, so a value beyond int range keeps only its low 32 bits.
            return (int) ByteUtils2.toLong((byte[]) value);
        }
        return 0;
    }

    public long getLongValue() {
        if (value instanceof byte[]) {
            return ByteUtils2.toLong((byte[]) value);
        }
        return 0;
    }

    public String getStringValue() {
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return null;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getTagValue() {
        return tagValue;
    }

    public void setTagValue(int tagValue) {
        this.tagValue = tagValue;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String dataString = null;
        if (dataType == 32) {
            if (value != null) {
                dataString = value.toString();
            }
        } else {
            // Non-nested values print as byte arrays, and a null value prints as "null".
            dataString = Arrays.toString((byte[]) value);
        }
        return "TLVDecodeResult [frameType=" + frameType + ", dataType=" + dataType + ", tagValue=" + tagValue
                + ", length=" + length + ", value=" + dataString + "]";
    }

}

/*
 * Holds the tag, length and value parts of one encoded TLV item along with their sizes, and joins
 * them with toBytes. TlvBuilder appends that output, and TlvCache keeps these objects for reuse.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;

public class TlvEncodeResult {
    /**
     * Set apart from the byte arrays, yet toBytes relies on the two agreeing.
     */
    private int tagSize;
    private int lengthSize;
    private int valueSize;

    private byte[] tagBytes;
    private byte[] lengthBytes;
    private byte[] valueBytes;

    /**
     * The size fields, not the array lengths, decide how much is copied, so each array must be at
     * least as long as its size or arraycopy throws; sizes 1, 1 and 3 give a 5-byte result. A null
     * value array skips its copy and leaves that region zero.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[tagSize + lengthSize + valueSize];

        System.arraycopy(tagBytes, 0, bytes, 0, tagSize);
        System.arraycopy(lengthBytes, 0, bytes, tagSize, lengthSize);
        if (valueBytes != null) {
            System.arraycopy(valueBytes, 0, bytes, tagSize + lengthSize, valueSize);
        }

        return bytes;
    }

    public int getTagSize() {
        return tagSize;
    }

    public void setTagSize(int tagSize) {
        this.tagSize = tagSize;
    }

    public int getLengthSize() {
        return lengthSize;
    }

    public void setLengthSize(int lengthSize) {
        this.lengthSize = lengthSize;
    }

    public int getValueSize() {
        return valueSize;
    }

    public void setValueSize(int valueSize) {
        this.valueSize = valueSize;
    }

    public byte[] getTagBytes() {
        return tagBytes;
    }

    public void setTagBytes(byte[] tagBytes) {
        this.tagBytes = tagBytes;
    }

    public byte[] getLengthBytes() {
        return lengthBytes;
    }

    public void setLengthBytes(byte[] lengthBytes) {
        this.lengthBytes = lengthBytes;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public void setValueBytes(byte[] valueBytes) {
        this.valueBytes = valueBytes;
    }

    @Override
    public String toString() {
        return "TLVEncodeResult [tagSize=" + tagSize + ", lengthSize=" + lengthSize + ", valueSize=" + valueSize
                + ", tagBytes=" + Arrays.toString(tagBytes) + ", lengthBytes=" + Arrays.toString(lengthBytes)
                + ", valueBytes=" + Arrays.toString(valueBytes) + "]";
    }

}

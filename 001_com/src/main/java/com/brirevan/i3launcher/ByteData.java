/*
 * Holds one byte array reference, stored and returned as the same array with no copying.
 */
package com.brirevan.i3launcher;

public class ByteData {
    private byte[] data;

    public ByteData() {

    }

    public ByteData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

/*
 * Accumulates TLV items into one byte stream in call order. Each add method encodes its tag and
 * value through TlvEncoder and appends the bytes, while addNested wraps another builder's whole
 * output as a single data-type-32 item. The add methods return this for chaining, and toByteArray
 * gives the accumulated bytes.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class TlvBuilder {
    static final String TAG = LogTag.tag("TLVObject");
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public TlvBuilder addLong(int tagValue, long itemBase64Bytes) throws IOException {
        byte[] bytes = ByteUtils2.toBytes(itemBase64Bytes);
        writeTlv(tagValue, bytes);
        return this;
    }

    public TlvBuilder addString(int tagValue, String value) throws IOException {
        if (value != null) {
            // getBytes uses the platform default charset, as does getStringValue on the decode
            // side.
            writeTlv(tagValue, value.getBytes());
        } else {
            writeTlv(tagValue, null);
        }
        return this;
    }

    public TlvBuilder addBytes(int tagValue, byte[] value) throws IOException {
        writeTlv(tagValue, value);
        return this;
    }

    public TlvBuilder addNested(int tagValue, TlvBuilder builder) {
        writeNested(tagValue, builder);
        return this;
    }

    private void writeTlv(int tag, byte[] value) throws IOException {
        TlvEncodeResult result = TlvEncoder.encode(0, 0, tag, value);
        buffer.write(result.toBytes());
    }

    private void writeNested(int tag, TlvBuilder nested) {
        // A null or empty nested builder writes nothing, not even its tag.
        if (nested == null || nested.size() <= 0) {
            return;
        }
        // data type 32 marks a nested structure
        TlvEncodeResult result = TlvEncoder.encode(0, 32, tag, nested.toByteArray());
        try {
            buffer.write(result.toBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int size() {
        return buffer.size();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * BigInteger drops leading zero bits, so an empty buffer yields "0".
     */
    public String toBinaryString() {
        return new BigInteger(1, buffer.toByteArray()).toString(2);
    }

    @Override
    public String toString() {
        try {
            // decode reads only the first top-level item, so after several adds only the first is
            // shown; an empty buffer makes decode return null, the call throws, and null is
            // returned.
            return TlvDecoder.decode(buffer.toByteArray()).toString();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }

        return null;
    }
}

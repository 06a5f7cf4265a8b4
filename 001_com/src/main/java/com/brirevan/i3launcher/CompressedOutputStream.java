/*
 * Deflates written bytes into an in-memory Buffer, then sends them to out as one chunk: hex
 * length, CRLF, compressed data, CRLF. A chunk is sent once 32768 uncompressed bytes have
 * accumulated, and also on flush or close.
 */
package com.brirevan.i3launcher;

import java.util.zip.Deflater;
import okio.BufferedSink;
import okio.Sink;
import java.io.IOException;

import okio.Buffer;
import okio.DeflaterSink;
import okio.ForwardingTimeout;
import okio.Timeout;

/**
 * 压缩output流，数据压缩后按块写入下游流。
 */
public class CompressedOutputStream implements Sink {

    //数据缓存块大小
    private static final int MAX_BUFFER_SIZE = 1024 * 32;

    private final BufferedSink out;

    private final Buffer buffer = new Buffer();

    private final Timeout timeoutHandle;

    private boolean closed = false;

    private Sink currentSink = null;

    /**
     * Counts uncompressed input, so a chunk's size on the wire depends on compression. Example:
     * writes of 20000 and then 15000 bytes reach 35000, which is at least 32768, so both go out in
     * one chunk.
     */
    private long bufferedBytes = 0;

    public CompressedOutputStream(BufferedSink out){
        this.out = out;
        this.timeoutHandle = new ForwardingTimeout(out.timeout());
    }

    @Override
    public void close() throws IOException {
        if (closed)
            return;
        if (currentSink != null) writeChunk();
        out.close();
    }

    @Override
    public void flush() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (currentSink != null) writeChunk();
        out.flush();
    }

    @Override
    public Timeout timeout() {
        return timeoutHandle;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (currentSink == null) currentSink = new DeflaterSink(buffer, new Deflater());
        currentSink.write(source, byteCount);
        bufferedBytes += byteCount;
        if (bufferedBytes >= MAX_BUFFER_SIZE) writeChunk();
    }

    /**
     * 写入数据
     */
    private void writeChunk() throws IOException {
        // Closing the DeflaterSink finishes its deflate stream into buffer, so each chunk is a
        // complete, independent stream. The next write starts a new Deflater.
        currentSink.close();
        currentSink = null;
        bufferedBytes = 0;
        long size = buffer.size();
        out.writeHexadecimalUnsignedLong(size);
        out.writeUtf8("\r\n");
        out.write(buffer, size);
        out.writeUtf8("\r\n");
    }
}

/*
 * Strips chunk framing from a LogInputStream and exposes the payload bytes as one continuous okio
 * Source. Each chunk is read by a fresh ChunkReader, wrapped in Okio.buffer. The reader takes a
 * length from readHexSize, passes that many bytes through, then skips the trailing newline. Both
 * sources share one forwarding timeout, and the chunk shape matches what
 * CompressedOutputStream.writeChunk writes.
 */
package com.brirevan.i3launcher;

import java.io.IOException;

import okio.Buffer;
import okio.Okio;
import okio.ForwardingTimeout;
import okio.Source;
import okio.Timeout;

public class ChunkedSource implements Source {

    private final LogInputStream upstream;

    private final Timeout timeoutHandle;

    private boolean closed = false;

    private Source currentSource = null;

    public ChunkedSource(LogInputStream upstream){
        this.upstream = upstream;
        this.timeoutHandle = new ForwardingTimeout(this.upstream.timeout());
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        if (currentSource != null){
            currentSource.close();
            currentSource = null;
        }
        upstream.close();
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (closed)throw new IllegalStateException("closed");
        if (byteCount < 0L) throw new IllegalArgumentException("byteCount < 0: " + byteCount);

        long origin = byteCount;
        // Crosses chunk boundaries until byteCount is met or upstream is exhausted. Example with
        // payload chunks of 5 and 3 bytes and read(sink, 8): the first reader yields 5, leaving
        // byteCount at 3, then returns -1 and is dropped. A new reader yields 3, byteCount reaches
        // 0, and the call returns 8. Okio.buffer may pull a whole chunk ahead and keep the
        // leftovers for the next call.
        while (byteCount > 0){
            if (currentSource == null){
                if (upstream.exhausted()) break;
                currentSource = Okio.buffer(new ChunkReader());
            }
            long read = currentSource.read(sink, byteCount);
            if (read == -1L){
                currentSource.close();
                currentSource = null;
                continue;
            }
            byteCount -= read;
        }
        // Returns -1 only when upstream is exhausted and nothing was copied. A request for 0 bytes
        // returns 0 while data remains.
        return upstream.exhausted() && (byteCount == origin) ? -1L : origin - byteCount;
    }

    @Override
    public Timeout timeout() {
        return timeoutHandle;
    }

    class ChunkReader implements Source{

        private boolean closed = false;

        /**
         * 0 means the size has not been read yet, a positive value counts the payload bytes left,
         * and -1 marks the chunk as finished.
         */
        private long bytesRemaining = 0;

        private ChunkReader(){}

        @Override
        public void close() {
            if (closed) return;
            closed = true;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0L)throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            if (closed)throw new IllegalStateException("closed");
            if (bytesRemaining == -1L) return -1L;
            if (bytesRemaining == 0)readChunkSize();
            final long read = upstream.read(sink, Math.min(bytesRemaining, byteCount));
            if (read == -1L) throw new IllegalStateException("unexpected end of stream");
            bytesRemaining -= read;
            if (bytesRemaining == 0L){
                upstream.skipNewline();
                bytesRemaining = -1L;
            }
            return read;
        }

        private void readChunkSize() throws IOException{
            bytesRemaining = upstream.readHexSize();
            upstream.skipNewline();
        }

        @Override
        public Timeout timeout() {
            return timeoutHandle;
        }
    }
}

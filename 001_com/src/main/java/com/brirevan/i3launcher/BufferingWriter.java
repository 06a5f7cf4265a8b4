/*
 * Collects characters in a fixed-size array and hands them to the target writer in one write,
 * either when flush is called or when a new write would not fit. close does neither, so buffered
 * text reaches the target only through flush.
 */
package com.brirevan.i3launcher;

import java.io.IOException;
import java.io.Writer;

public class BufferingWriter extends Writer
{
    private final Writer target;

    private final char[] buffer;

    private int bufferPosition = 0;

    public BufferingWriter(Writer target, int bufferSize)
    {
        this.target = target;
        this.buffer = new char[bufferSize];
    }

    @Override
    public void close()
    {
        // nothing to do
    }

    @Override
    public void flush() throws IOException
    {
        // Passes the pending chars to the target and rewinds the position; the target's own flush
        // is not called.
        target.write(buffer, 0, bufferPosition);
        bufferPosition = 0;
    }

    @Override
    public void write(int c) throws IOException
    {
        if (bufferPosition > (buffer.length - 1))
        {
            flush();
        }
        buffer[bufferPosition++] = (char) c;
    }

    @Override
    public void write(String s, int off, int len) throws IOException
    {
        // With an 8-char buffer at position 5, a 4-char write flushes and then copies to index 0.
        // A 10-char write flushes and then bypasses the buffer, so the output keeps its order.
        if (bufferPosition > (buffer.length - len))
        {
            flush();
            if (len > buffer.length)
            {
                target.write(s, off, len);
                return;
            }
        }
        s.getChars(off, off + len, buffer, bufferPosition);
        bufferPosition += len;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException
    {
        if (bufferPosition > (buffer.length - len))
        {
            flush();
            if (len > buffer.length)
            {
                target.write(cbuf, off, len);
                return;
            }
        }
        System.arraycopy(cbuf, off, buffer, bufferPosition, len);
        bufferPosition += len;
    }
}

/*
 * A Writer that sends text to Android's verbose log under the GLSurfaceView tag, one log call per
 * line.
 */
package com.brirevan.i3launcher;

import android.util.Log;

import java.io.Writer;

class LogWriter extends Writer {
    private StringBuilder buffer = new StringBuilder();

    LogWriter() {
    }

    @Override
    public void close() {
        this.flushLine();
    }

    @Override
    public void flush() {
        this.flushLine();
    }

    /**
     * A newline is not logged itself; it flushes the buffered line. Text after the last newline
     * stays buffered until flush or close.
     */
    @Override
    public void write(char[] buf, int offset, int count) {
        for(int i = 0; i < count; ++i) {
            char c = buf[offset + i];
            if ('\n' == c) {
                this.flushLine();
            } else {
                this.buffer.append(c);
            }
        }

    }

    /**
     * An empty buffer is skipped, so empty lines are never logged.
     */
    private void flushLine() {
        if (this.buffer.length() > 0) {
            Log.v("GLSurfaceView", this.buffer.toString());
            this.buffer.delete(0, this.buffer.length());
        }

    }
}

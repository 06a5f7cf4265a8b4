package com.brirevan.i3launcher;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/**
 * 读取分块压缩日志（CompressedOutputStream 写出的格式）的输入：十六进制块大小、换行、块数据、换行
 */
public class LogInputStream implements Closeable {

    private final BufferedSource source;

    public LogInputStream(Source source) {
        this.source = Okio.buffer(source);
    }

    public Timeout timeout() {
        return source.timeout();
    }

    public boolean exhausted() throws IOException {
        return source.exhausted();
    }

    public long read(Buffer sink, long byteCount) throws IOException {
        return source.read(sink, byteCount);
    }

    /**
     * 读取块大小行中的十六进制数
     */
    public long readHexSize() throws IOException {
        return source.readHexadecimalUnsignedLong();
    }

    /**
     * 跳过当前行余下的内容和行尾（CRLF 或 LF）
     */
    public void skipNewline() throws IOException {
        source.readUtf8LineStrict();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}

/*
 * Copies the decoded stream to the output unchanged, 8192 bytes at a time until end of stream, and
 * ignores the format, so the target holds the decoder's raw output.
 */
package com.brirevan.i3launcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PassThroughWriter implements AudioTranscoder.StreamWriter {

    @Override
    public void write(AudioTranscoder.AudioFormat2 format, InputStream in, OutputStream out)
            throws IOException
    {
        byte[] bufer = new byte[8192];
        int len;
        while ((len = in.read(bufer)) != -1) {
            out.write(bufer, 0, len);
        }
    }
}

package com.brirevan.audio.transcode;

import java.io.IOException;

/**
 * 音频转码失败（如文件格式不对）
 */
public class TranscodeException extends IOException {

    public TranscodeException(String message) {
        super(message);
    }

    public TranscodeException(Throwable cause) {
        super(cause);
    }
}

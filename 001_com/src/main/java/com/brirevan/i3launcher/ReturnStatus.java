/*
 * A mutable result holder for face frame processing: a status code, a message and the raw SDK
 * value. A status of 0 is used for rejected parameters.
 */
package com.brirevan.i3launcher;

/**
 * 人脸处理结果状态
 */
public class ReturnStatus {

    /**
     * 人脸处理流程的状态码，参数无效时为 0。
     */
    public int codeState;

    /**
     * 错误信息。
     */
    public String message;

    /**
     * SDK 返回的结果值。
     */
    public int sdkResult;

    @Override
    public String toString() {
        // The message is wrapped in single quotes, so a null message prints as 'null'.
        return "ReturnStatus{" +
                "codeState=" + codeState +
                ", message='" + message + '\'' +
                ", sdkResult=" + sdkResult +
                '}';
    }
}

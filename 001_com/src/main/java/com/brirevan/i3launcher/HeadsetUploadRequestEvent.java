package com.brirevan.i3launcher;

/**
 * 请求手表上传数据事件
 *
 */
public class HeadsetUploadRequestEvent {
}

package com.brirevan.i3launcher;

/**
 * 上传耳机数据事件
 *
 */
public class HeadsetUploadEvent {
}

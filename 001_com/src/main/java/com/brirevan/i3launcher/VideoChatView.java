package com.brirevan.i3launcher;

/**
 * 视频通话选择页（选择视频或电话呼叫联系人）
 */
public interface VideoChatView {
}

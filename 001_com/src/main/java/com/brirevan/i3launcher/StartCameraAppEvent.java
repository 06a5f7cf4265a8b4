package com.brirevan.i3launcher;

/**
 * 快拍启动相机应用后发出的事件（EventBus），FlipSnapService 收到后开始等待隐藏广播
 */
public class StartCameraAppEvent {
}

package com.brirevan.i3launcher;

/**
 * 退出充电轮播界面（拔掉充电时由 LoopPictureController 发出）
 */
public class LoopPictureExitEvent {
}

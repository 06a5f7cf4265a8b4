package com.brirevan.i3launcher;

/**
 * SIM 卡解锁流程结束的事件：SIM 状态页收到后关闭
 */
public class SimStateFinishEvent {
}

package com.brirevan.i3launcher;

/**
 * EventBus 事件：开始充电（ChargingStatusPresenter 在充电开始处理完后发送）
 */
public class ChargingStartedEvent {
}

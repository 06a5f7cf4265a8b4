package com.brirevan.i3launcher;

/**
 * @description IOT设备当前连接状态Presenter
 */
public class IotDeviceStatusPresenter extends BasePresenter<CameraStateListener> {
}

package com.brirevan.i3launcher;

/**
 * @description IOT设备信息
 */
public class IotDeviceInfoPresenter extends BasePresenter<CameraErrorListener> {

}

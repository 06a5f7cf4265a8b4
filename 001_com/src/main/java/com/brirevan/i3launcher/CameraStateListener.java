package com.brirevan.i3launcher;

/**
 * //相机状态监听
 */

public interface CameraStateListener extends BaseView {


}

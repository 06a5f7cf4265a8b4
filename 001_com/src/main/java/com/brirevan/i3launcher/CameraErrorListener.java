package com.brirevan.i3launcher;

/**
 * //相机异常监听
 */

public interface CameraErrorListener extends BaseView {

}

/*
 * Holds a lazily made singleton bound to the camera service proxy binder and uses it to push
 * watermark data to that service by reflection. getInstance throws NoSuchServiceException when the
 * binder or its classes are not available. saveWatermarkToSystemDir logs failures instead of
 * throwing.
 */
package com.brirevan.ultraframework.camera;

import android.hardware.ICameraServiceProxy;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * ICameraServiceProxy 适配类
 */
public class CameraServiceProxyEx {
    private static final String TAG = "CameraServiceProxyEx";
    private static CameraServiceProxyEx instance;

    /**
     * Looked up once when the object is built; stays null when no service is registered under that
     * name.
     */
    private ICameraServiceProxy mService = ICameraServiceProxy.Stub.asInterface(
        ServiceManager.getService("media.camera.proxy"));

    /**
     * 获取服务实例
     * @return 服务实例
     * @throws NoSuchServiceException not support
     */
    public static CameraServiceProxyEx getInstance() throws NoSuchServiceException {
        // Any failure while building, or a null binder, becomes NoSuchServiceException; instance
        // is set only on success, so later calls try again.
        if (instance == null){
            try {
                CameraServiceProxyEx proxy = new CameraServiceProxyEx();
                if (proxy.mService == null) {
                    throw new NoSuchServiceException("not support");
                }
                instance = proxy;
            } catch (Throwable e) {
                throw new NoSuchServiceException("not support");
            }
        }
        return instance;
    }

    /**
     * 保存水印到系统目录
     * @param name 文件名
     * @param bytes 数据
     */
    public void saveWatermarkToSystemDir(String name,byte[] bytes){
        // Systems at or below O_MR1 skip the call and only log it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
            Log.i(TAG,"not support save watermark");
            return;
        }

        // The method is looked up on the binder object's runtime class, and reflective failures
        // are only logged, so callers get no signal that the save failed.
        try {
            // saveWatermarkToSystemDir is the device's own addition to the camera service proxy.
            mService.getClass().getMethod("saveWatermarkToSystemDir", String.class, byte[].class)
                    .invoke(mService, name, bytes);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG,"remote err",e);
        }
    }
}

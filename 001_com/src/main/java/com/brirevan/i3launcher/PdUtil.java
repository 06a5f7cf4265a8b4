/*
 * Reads PD frame data from a Camera. A getPDdata method is looked up by reflection, and the
 * FileDescriptor it returns is wrapped in a PdDataReader. readPdData returns the bytes only when
 * the reader reports exactly PD_DATA_SIZE bytes; otherwise, including when the method is absent or
 * throws, it returns null. The buffer holds a Y plane of Y_PLANE_SIZE bytes followed by data
 * starting at UV_PLANE_OFFSET, and 6557184 - 6096384 = 460800, which equals PREVIEW_BUFFER_SIZE.
 */
package com.brirevan.i3launcher;

import android.hardware.Camera;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PD相机回调是没有PD数据的，需要手动去读取
 **/
public class PdUtil {

    private static final String TAG = "PdUtil";

    /**
     * 获取PD数据
     * */
    public static byte[] readPdData(Camera camera) {
        byte[] PDData = null;
        PdDataReader reader = null;
        try {
            // getPDdata is not a public android.hardware.Camera method, so it is found by name.
            // When it is missing, NoSuchMethodException leaves reader null and the method returns
            // null.
            Method method = Camera.class.getMethod("getPDdata");
            FileDescriptor descriptor = (FileDescriptor) method.invoke(camera);
            reader = new PdDataReader(descriptor, PD_DATA_SIZE);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "error", e);
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "error", e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "error", e);
        }
        // A short or oversized buffer is treated as no data, so callers get null rather than a
        // partial frame.
        if (reader != null && reader.length() == PD_DATA_SIZE) {
            PDData = reader.readBytes(PD_DATA_SIZE);
            Logger.debug(TAG, "Length of PDData" + PDData.length);
        }
        if (PDData != null && PDData.length == PD_DATA_SIZE) {
            // Logs the first and last byte of the Y plane and the first and last byte after it,
            // which are indices 0, 6096383, 6096384 and 6557183.
            Logger.debug(TAG, "PDData: " + String.format("%02x", PDData[0]) + ","
                    + String.format("%02x", PDData[Y_PLANE_SIZE - 1]) + " | "
                    + String.format("%02x", PDData[Y_PLANE_SIZE])
                    + "," + String.format("%02x", PDData[PD_DATA_SIZE - 1]));
        }
        // The reader is closed whether or not the length matched.
        if (reader != null) {
            reader.close();
        }
        return PDData;
    }

    /**
     * 判断PD相机是否可以使用
     * */
    public static boolean isPdDataSupported() {
        return false;
    }

    /**
     * pd头部信息，大小为8064Byte。
     */
    private static final int PD_HEADER_SIZE = 8064;
    /**
     * PD尾部信息，大小756Byte
     */
    private static final int PD_FOOTER_SIZE = 756;
    /**
     * PD数据内左右眼重叠部分数据的字节长度。
     */
    public static final int PD_OFFSET_NONE = 0;
    /**
     * Y平面数据的长度，单位byte
     */
    public static final int Y_PLANE_SIZE = 6096384;

    /**
     * PD数据总大小，单位byte
     */
    public static final int PD_DATA_SIZE = 6557184;

    /**
     * UV平面数据相对于Y平面数据的偏移长度。
     */
    public static final int UV_PLANE_OFFSET = 6096384;

    /**
     * 左右眼预览图数据占的空间大小
     */
    public static final int PREVIEW_BUFFER_SIZE = 460800;
}

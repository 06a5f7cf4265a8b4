package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.bean.FaceDataInfo;

import java.util.List;

/**
 * 识别主功能接口
 *
 */

public interface FaceUnlockEngine {

    /**
     * 注册人脸信息
     */
    int registerFace(Bitmap image, int id);

    /**
     * 带名字的注册
     */
    int registerNamedFace(Bitmap image, String name, int id);

    /**
     * 外部识别图片
     */
    int registerFaceFile(String path, int id);

    /**
     * 每帧检测
     */
    int checkFrame(byte[] buffer, int width, int height, int orientation, int mode);

    /**
     * 识别图片获取结果
     */
    CompareResult2 recognizeBitmap(Bitmap image);

    /**
     * 识别文件获取结果
     */
    CompareResult2 recognizeFile(String file);

    /**
     * 识别YUV数据
     */
    CompareResult2 recognizeYuv(byte[] data, int width, int height, int orientation);

    /**
     * 获取图片的路径
     */
    String getFaceImagePath(Bitmap image);

    /**
     * 获取人脸数据
     */
    List<FaceDataInfo> getFaceDataList();

    /**
     * 检测人脸
     */
    List<FaceBean> detectFaces(Bitmap image);

    /**
     * 清空识别文件
     */
    void clearFaces();

    /**
     * @return 获取人脸数量
     */
    int getFaceCount();


    /**
     * 设置识别阈值
     */
    void setThreshold(float threshold);

    /**
     * 设置活体攻击阈值
     */
    void setLivenessThreshold(float threshold);

    /**
     * 是否已经开始初始化
     */
    boolean isInitialized();

    /**
     * 删除指定id的人脸
     */
    boolean deleteFace(int personId);

    /**
     * 清空人脸
     */
    void release();

}

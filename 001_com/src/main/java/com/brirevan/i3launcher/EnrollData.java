/*
 * Carries one enroll request and its answer. The caller sets the id, the mode and the raw face
 * data, and the async SDK writes the engine's register result back before returning this same
 * object to the listener.
 */
package com.brirevan.i3launcher;

/**
 * 注册时使用的数据类
 */
public class EnrollData {
    /**
     * 数据的唯一id值
     */
    private Object id;

    /**
     * 注册模式
     */
    private int enrollMode;

    /**
     * 人脸数据，需要经过外部提供的转换器转换后使用
     */
    private Object faceData;

    /**
     * 注册得到的结果
     */
    private int result;

    /**
     * The return type comes from the caller's assignment, so a mismatch throws ClassCastException
     * at the caller; for example, String s = getId() fails when the id is an Integer.
     */
    public <T> T getId() {
        return null == id ? null : (T) id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public <T> T getFaceData() {
        return null == faceData ? null : (T) faceData;
    }

    public void setFaceData(Object faceData) {
        this.faceData = faceData;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "EnrollRecognizeData{" +
                "id=" + id +
                ", enrollMode=" + enrollMode +
                ", result=" + result +
                '}';
    }
}

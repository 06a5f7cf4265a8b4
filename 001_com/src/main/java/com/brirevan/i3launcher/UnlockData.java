/*
 * Carries one unlock request. The caller sets an id and raw data, the async SDK runs the data
 * through the converter, and it stores the engine's comparison result here before calling back.
 */
package com.brirevan.i3launcher;

/**
 * 解锁时使用的数据类
 */
public class UnlockData {
    /**
     * 数据的唯一id值
     */
    private Object id;

    /**
     * 需要识别的数据，需要经过外部提供的转换器转换后使用
     */
    private Object data;

    /**
     * 识别的结果
     */
    private CompareResult2 result;

    public <T> T getId() {
        return null == id ? null : (T) id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public <T> T getData() {
        return null == data ? null : (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResult(CompareResult2 result) {
        this.result = result;
    }

    public CompareResult2 getResult() {
        return result;
    }

    /**
     * The label reads EnrollRecognizeData, and the raw data is left out.
     */
    @Override
    public String toString() {
        return "EnrollRecognizeData{" +
                "id=" + id +
                ", result=" + result +
                '}';
    }
}

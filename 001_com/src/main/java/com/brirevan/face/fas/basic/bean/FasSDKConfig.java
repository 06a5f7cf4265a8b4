package com.brirevan.face.fas.basic.bean;

/**
 * Anti-spoofing model settings read from the model folder's config (XTCFaceID_FAS_config):
 * model name, input and output matrix names, and the score threshold.
 */
public class FasSDKConfig {
    /**
     * 模型名
     */
    private String modelName;
    /**
     * 输入矩阵名
     */
    private String inputName;
    /**
     * 输出矩阵名
     */
    private String outputName;
    /**
     * 活体判断阈值
     */
    private float threshold;

    public String getModelName() {
        return modelName;
    }

    public String getInputName() {
        return inputName;
    }

    public String getOutputName() {
        return outputName;
    }

    public float getThreshold() {
        return threshold;
    }

    @Override
    public String toString() {
        return "FasSDKConfig{" +
                "modelName='" + modelName + '\'' +
                ", inputName='" + inputName + '\'' +
                ", outputName='" + outputName + '\'' +
                ", threshold=" + threshold +
                '}';
    }
}

/*
 * Holds the model settings returned by FaceRecognizeUtil.loadSDKConfig, with plain getters,
 * setters and a toString that loadModel writes to its log. FaceRecognizeSDK builds the .bin and
 * .param paths from modelName, passes featureLength, inputName and outputName to native initParam,
 * and copies featureThreshold into its similarity threshold.
 */
package com.brirevan.face.recognize.basic.bean;

public class FRSDKConfig {
    /**
     * 人脸特征数据版本
     */
    private int featureVersion;
    /**
     * 模型名
     */
    private String modelName;

    /**
     * 人脸特征向量长度
     */
    private int featureLength;
    /**
     * 输入矩阵名
     */
    private String inputName;
    /**
     * 输出矩阵名
     */
    private String outputName;

    /**
     * A field never set keeps its Java default: 0 for the numbers and null for the strings. A
     * threshold left unset therefore makes the SDK's similarity threshold 0 after loading.
     */
    private float featureThreshold;

    /**
     * getFeatureSize in FaceRecognizeSDK returns this value.
     */
    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getFeatureLength() {
        return featureLength;
    }

    public void setFeatureLength(int featureLength) {
        this.featureLength = featureLength;
    }

    public String getInputName() {
        return inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public float getFeatureThreshold() {
        return featureThreshold;
    }

    public void setFeatureThreshold(float featureThreshold) {
        this.featureThreshold = featureThreshold;
    }

    @Override
    public String toString() {
        return "FRSDKConfig{" +
                "featureVersion=" + featureVersion +
                ", modelName='" + modelName + '\'' +
                ", featureLength=" + featureLength +
                ", inputName='" + inputName + '\'' +
                ", outputName='" + outputName + '\'' +
                ", featureThreshold=" + featureThreshold +
                '}';
    }
}

package com.brirevan.i3launcher.module.im.bean;

/**
 * Description: 接收的im 返回 流量阈值 threshold 的Bean类
 */
@SuppressWarnings("unused")
public class ImThresholdBean {

    private int threshold;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        return "ImThresholdBean{" +
                "threshold=" + threshold +
                '}';
    }
}

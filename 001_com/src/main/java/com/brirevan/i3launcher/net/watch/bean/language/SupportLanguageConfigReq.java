/*
 * Request body carrying the watch model for the supported-language query; the model is set once at
 * construction and read only by toString.
 */
package com.brirevan.i3launcher.net.watch.bean.language;

/**
 * 服务支持的语言列表请求实体
 */
public class SupportLanguageConfigReq {

    /**
     * 手表wc型号
     */
    private String model;

    public SupportLanguageConfigReq(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "SupportLanguageConfigReq{" +
                "model='" + model + '\'' +
                '}';
    }
}

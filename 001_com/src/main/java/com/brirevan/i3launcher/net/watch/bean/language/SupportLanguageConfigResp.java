/*
 * Response data for the supported-language query, holding the model's watch language codes and the
 * app's display-language entries.
 */
package com.brirevan.i3launcher.net.watch.bean.language;

import java.util.List;

/**
 * 支持的语言列表，包括手表固件支持和app支持的语言列表
 */
public class SupportLanguageConfigResp {

    /**
     * 该wc型号支持的语言列表
     */
    private List<String> watchsupportLanguages;
    /**
     * app的多语言支持列表及提示
     */
    private List<SupportLanguageEntity> appDisplayLanguages;

    public List<String> getWatchsupportLanguages() {
        return watchsupportLanguages;
    }

    public List<SupportLanguageEntity> getAppDisplayLanguages() {
        return appDisplayLanguages;
    }

    @Override
    public String toString() {
        return "SupportLanguageConfigResp{" +
                "watchsupportLanguages=" + watchsupportLanguages +
                ", appDisplayLanguages=" + appDisplayLanguages +
                '}';
    }
}

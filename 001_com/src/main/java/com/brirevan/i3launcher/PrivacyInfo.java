package com.brirevan.i3launcher;

import java.util.List;

/**
 * 隐私首次提示弹窗的内容：标题、应用名、说明页、条目及协议链接
 */
public class PrivacyInfo {

    private String title = "";

    private String appName;

    private List<String> pages;

    private List<String> items2;

    private List<String> items3;

    private String agreementUrl;

    private String disclaimerUrl;

    private String privacyUrl;

    private String pageId;

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public List<String> getPages() {
        return pages;
    }

    public List<String> getItems2() {
        return items2;
    }

    public List<String> getItems3() {
        return items3;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getDisclaimerUrl() {
        return disclaimerUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPageId() {
        return pageId;
    }
}

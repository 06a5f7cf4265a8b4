// Stand-in for the Qiniu Android SDK (com.qiniu.android.*), no version of which the registry lookup found: the upload zone, i.e. the host files are posted to.
package com.qiniu.android.common;

/**
 * 上传区域：上传服务器地址。默认取系统属性 qiniu.upload.host，未设置时为本机。
 */
public class AutoZone {

    private final String uploadHost;

    public AutoZone() {
        this(System.getProperty("qiniu.upload.host", "http://localhost:8090"));
    }

    AutoZone(String uploadHost) {
        this.uploadHost = uploadHost.startsWith("http") ? uploadHost : "https://" + uploadHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }
}

/*
 * Mutable upload settings kept in public fields with defaults set in place; ConfigManager hands
 * out the shared instance. maxFileSize defaults to 5 * 1024 * 1024 = 5,242,880 bytes.
 * diversionConfig is static, so it is shared by every instance and survives setConfig replacing
 * the instance, and it stays null until assigned.
 */
package com.brirevan.i3launcher;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;

public class UploadConfig {

    public static final String ZIP_PATH = "v6/zip";

    /**
     * 文件上传url
     */
    public String uploadUrl = "http://report.example:80/v3/receiveFile";

    /**
     * 是否打开上传服务
     * true - 打开
     * false - 关闭
     */
    public boolean enabled = true;

    /**
     * 文件大小的阈值，单位是byte
     */
    public long maxFileSize = 5 * 1024 * 1024;

    /**
     * 在上传失败的情况下，是否重试 true - 重试 
     * false - 不重试
     */
    public boolean retryEnabled = true;
  
    /**
     * 导流统计配置项
     */
    public static DiversionReportConfig diversionConfig;
  
     /**
     * 转换工具的策略/过滤/修改数据的算法
     */
    public Transformer transformer;

    public boolean debugMode = false;

    public boolean strictMode = false;

    /**
     * 网络环境说明，上传服务启动时打印
     */
    public String netEnvironment;

    /**
     * 上传成功后是否通知
     */
    public boolean notifyAfterUpload = false;

    /**
     * 2G网络下是否允许上传
     */
    public boolean allow2gUpload = false;

    /**
     * 是否只在WiFi下上传
     */
    public boolean onlyWifiUpload = false;

  
}

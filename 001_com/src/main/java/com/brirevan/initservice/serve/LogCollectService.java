package com.brirevan.initservice.serve;

/**
 * 触发日志收集
 */
public interface LogCollectService {

    /**
     * 上传文件
     * @param filePath 文件路径
     */
    void uploadFile(String filePath);
}

package com.brirevan.i3launcher;

/**
 * 协议枚举类
 */
class ProtocolCodes {

    /** 获取上传任务 */
    protected static final String GET_UPLOAD_TASK = "02";

    /** 客户端提交上传结果 */
    protected static final String SUBMIT_UPLOAD_RESULT = "01";

    /** 客户端获取上传文件 */
    protected static final String GET_UPLOAD_FILE = "02";

    /** 客户端提交上传文件成功历史记录 */
    protected static final String SUBMIT_UPLOAD_HISTORY = "03";

    /** 客户端通知服务器不在使用上传文件 */
    protected static final String RELEASE_UPLOAD_FILE = "04";

    /** 解压成功 */
    protected static final String RESULT_SUCCESS = "01";

    /** 解密失败 */
    protected static final String RESULT_DECRYPT_FAILED = "02";

    /** 解压失败 */
    protected static final String RESULT_UNZIP_FAILED = "03";

    /** 数据格式校验失败 */
    protected static final String RESULT_FORMAT_INVALID = "04";

    /** 文件失效 */
    protected static final String RESULT_FILE_EXPIRED = "05";

    /** 文件校验失败 */
    protected static final String RESULT_FILE_CHECK_FAILED = "06";

    /** 客户端告警 */
    protected static final String CLIENT_ALERT = "ff";

}
